/*
 * Contract for a test: its name, its active flag, a fallback variant, and a factory from a variant
 * name to T.
 */
package com.dalmenia.dalmenia.refactor.feature.ab_tests.data

interface ABTest<out T> {

    val name: String
    val isActive: Boolean
    val default: T

    fun createFromEntry(name: String?, isActive: Boolean = true): T
}
