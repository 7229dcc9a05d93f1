package com.dalmenia.dalmenia.refactor.tools.base.scenes

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView
import java.util.Stack

open class BaseSceneManager<T : BaseScene>(context: AppCompatActivity,
                                           val sceneProvider: BaseSceneProvider<T>,
                                           val dataProvider: BaseSceneDateProvider? = null) : BaseView(context) {

    protected var currentScene: T? = null

    open val stack: Stack<Int?> = Stack<Int?>()

    /**
     * Each read pushes the current key onto the live stack, so reading it twice duplicates the
     * entry. It throws if there is no current scene.
     */
    val scenesStack: IntArray
        get() {
            stack.add(currentScene?.sceneKey)
            val ints = IntArray(stack.size)
            for ((index, value) in stack.withIndex()) {
                ints[index] = value!!
            }
            return ints
        }

    fun restoreState(bundle: Bundle) {
        val ints: IntArray? = bundle.getIntArray("scene_stack")
        sceneProvider.restoreData(bundle)
        if (ints != null) {
            stack.clear()
            // The last saved key, which is the scene that was current when saving, is popped and
            // shown without being re-added to the stack.
            stack.addAll(ints.toTypedArray())
            val sceneKey: Int? = stack.pop()
            currentScene = sceneProvider[sceneKey!!]
            showScene(currentScene, false)
        }
        dataProvider?.restoreData(bundle)
    }

    fun popBackStack() {
        if (stack.isNotEmpty()) {
            stack.pop()
        }
    }

    fun consumeBackPress(): Boolean {
        if (stack.isEmpty()) {
            return false
        }
        // A popped key equal to the current scene is skipped by recursing, so back never re-shows
        // the same scene.
        val sceneKey = stack.pop()
        val lastScene = sceneProvider[sceneKey!!]

        return if (currentScene?.sceneKey == sceneKey) {
            consumeBackPress()
        } else {
            showScene(lastScene, false)
            true
        }
    }

    /**
     * Override this method and not showScene provided by the current scene,
     * if you need to do stuff before a scene enters the view tree.
     */
    open fun beforeSceneEnters(currentScene: T, addToBackStack: Boolean) {

    }


    /**
     * Override this method and not showScene provided by the current scene,
     * if you need to do stuff after a scene has entered the view tree.
     */
    open fun afterSceneEnters(currentScene: T, addToBackStack: Boolean) {
    }


    /**
     * The outgoing scene is recorded at most once, and only when addToBackStack is true; it is
     * unregistered unless a back or restore shows it again. nextScene must be non-null.
     */
    fun showScene(nextScene: T?, addToBackStack: Boolean = true) {
        if (addToBackStack) {
            currentScene?.apply {
                if (!stack.contains(sceneKey)) {
                    stack.add(sceneKey)
                }
                unregisterCallbacks()
            }
        } else if (currentScene !== nextScene) {
            currentScene?.unregisterCallbacks()
        }

        currentScene = nextScene
        beforeSceneEnters(currentScene!!, addToBackStack)
        // The argument is inverted, so scenes shown from back navigation or restore receive true.
        currentScene!!.showScene(!addToBackStack)
        afterSceneEnters(currentScene!!, addToBackStack)
    }
}
