/*
 * Lists the inbox test's two variants, each tagged with the name string the server uses. The
 * companion acts as the ABTest factory: it matches a name to a variant and falls back to OLD_INBOX
 * when the name is null or unknown. Every constant reads its test name and active flag from that
 * companion.
 */
package com.dalmenia.dalmenia.refactor.feature.ab_tests.data.tests

import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTest
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestModel
import com.google.gson.annotations.Expose

enum class NewInboxABTest(@Expose val displayName: String) : ABTestModel {

    NEW_INBOX("new_inbox_v3"),
    OLD_INBOX("old_inbox");

    companion object : ABTest<NewInboxABTest> {

        override val name: String
            get() = "new_inbox_android"
        override val default: NewInboxABTest
            get() = OLD_INBOX

        override fun createFromEntry(name: String?, isActive: Boolean): NewInboxABTest {
            // This flag is shared by all constants, so the last call decides isActive for each of
            // them; it is false before any call.
            this.isActiveBool = isActive
            return NewInboxABTest.values()
                    .firstOrNull { test ->
                        test.displayName == name
                    } ?: default
        }

        private var isActiveBool = false
        override val isActive: Boolean
            get() = this.isActiveBool
    }

    override val testName: String
        get() = Companion.name
    override val variant: String
        get() = displayName
    override val isActive: Boolean
        get() = Companion.isActive
}
