/*
 * Contract for a screen that a scene manager can show and later release.
 */
package com.dalmenia.dalmenia.refactor.tools.base.scenes

interface BaseScene {
    val sceneKey: Int
    fun unregisterCallbacks()
    fun showScene(addToBackStack: Boolean = true)
}
