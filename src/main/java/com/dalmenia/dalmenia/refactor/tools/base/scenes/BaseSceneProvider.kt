/*
 * Looks up scenes by integer key and restores their saved data.
 */
package com.dalmenia.dalmenia.refactor.tools.base.scenes

import android.os.Bundle

interface BaseSceneProvider<out T : BaseScene> {
    operator fun get(key: Int): T?
    fun restoreData(bundle: Bundle)
}
