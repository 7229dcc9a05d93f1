/*
 * Saves scene data into a Bundle and restores it later.
 */
package com.dalmenia.dalmenia.refactor.tools.base.scenes

import android.os.Bundle

interface BaseSceneDateProvider {
    fun restoreData(bundle: Bundle)
    fun saveData(bundle: Bundle)
}
