/*
 * Builds signup scenes on demand and caches them by integer key, so each key maps to one scene
 * instance for the life of this provider. Callers pass one of the values in key to get. The first
 * call for a key creates the scene, and later calls return the same object. Every scene is built
 * with the same container, activity, data provider and analytics objects.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.scenes

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.SparseArray
import android.view.ViewGroup

import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider
import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseSceneProvider

class SignupSceneProvider(
    val activity: AppCompatActivity,
    val container: ViewGroup,
    val signupDataProvider: SignupDataProvider,
    val analytics: NativeSignupAnalytics
) : BaseSceneProvider<BaseSignUpScene> {

    /**
     * Cache of scenes that have already been built. It is filled only by get and nothing here
     * removes entries, so a scene and the views it holds stay alive as long as this provider.
     */
    private val sceneMap = SparseArray<BaseSignUpScene>()

    object key {
        @JvmStatic val ENTER_EMAIL = 1
        @JvmStatic val ENTER_OTP = 2
        @JvmStatic val PERSONAL_DETAILS = 3
        @JvmStatic val ENTER_TEAM_NAME = 4
        @JvmStatic val ENTER_SLUG = 5
    }

    /**
     * The body is empty, so the bundle is ignored and scenes are never rebuilt from saved state
     * here.
     */
    override fun restoreData(bundle: Bundle) {}

    /**
     * Looks up the cached scene and builds it first if it is missing. Although the return type is
     * nullable, an unknown key such as 6 makes createScene throw IllegalStateException instead of
     * returning null.
     */
    override operator fun get(key: Int): BaseSignUpScene? {
        if (sceneMap.get(key) == null) {
            sceneMap.put(key, createScene(key))
        }
        return sceneMap.get(key)
    }

    /**
     * Maps each of the five key values to its scene class. Any other value throws, so a new scene
     * needs a new key value and a new branch here.
     */
    private fun createScene(key: Int): BaseSignUpScene {
        return when (key) {
            SignupSceneProvider.key.ENTER_EMAIL -> SignupSceneEnterEmail(container, activity, signupDataProvider, analytics)
            SignupSceneProvider.key.ENTER_OTP -> SignupSceneEnterOTP(container, activity, signupDataProvider, analytics)
            SignupSceneProvider.key.PERSONAL_DETAILS -> SignupScenePersonalDetails(container, activity, signupDataProvider, analytics)
            SignupSceneProvider.key.ENTER_TEAM_NAME -> SignupSceneEnterTeamDetails(container, activity, signupDataProvider, analytics)
            SignupSceneProvider.key.ENTER_SLUG -> SignupSceneEnterSlug(container, activity, signupDataProvider, analytics)
            else -> throw IllegalStateException("called with unknown key $key")
        }
    }
}
