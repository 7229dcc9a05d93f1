/*
 * Reads authentication data from HTTP response headers and stores it. Set-cookie values become one
 * auth cookie string, which is stored in UserRepo and in the WebView CookieManager, and the
 * X-CSRF-Token header is stored in SharedPreferences. takeAndSaveAuthCookies does both in order,
 * cookies first and then CSRF. The other public methods return single pieces for callers that need
 * only a token or the session cookies.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login

import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager

import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo

import java.net.HttpCookie

import okhttp3.Headers

class SuperHeaderExtractor {

    fun takeAndSaveAuthCookies(headers: Headers?, slug: String, userRepo: UserRepo, pusherComponent: PusherComponent?, prefs: SharedPreferences) {
        // With null headers nothing is saved and the pusher is not reset.
        headers?.let {
            val values = it.values("set-cookie")
            val cookieList = ArrayList<String>()
            values.forEach { c ->
                val parsedCookies = try {
                    HttpCookie.parse(c)
                } catch (e: Exception) {
                    // A value that fails to parse is skipped: the labelled return moves on to the
                    // next header, not out of the method.
                    return@forEach
                }
                if (parsedCookies.isNotEmpty()) {
                    // Only the first cookie of each header is kept, as name=value without
                    // attributes, so "a=1; Path=/; HttpOnly" becomes "a=1".
                    val coo = parsedCookies[0]
                    cookieList.add("${coo.name}=${coo.value}")
                }
            }

            // Runs even when no cookie was parsed, which stores an empty auth cookie string.
            saveAuthCookie(slug, userRepo, pusherComponent, cookieList)

            takeAndSaveCsrf(it, prefs)
        }
    }

    fun takeAndSaveCsrf(headers: Headers, prefs: SharedPreferences) {
        val token = extractCSRF(headers)
        saveCsrfToken(token, prefs)
    }

    /**
     * Keeps whole raw header lines, attributes included, but only those starting with the two
     * session cookie names, joined with "; "; it returns "" when none match.
     */
    fun getSessionCookies(headers: Headers): String {
        val cookieList = ArrayList<String>()
        val values = headers.values("set-cookie")
        values.forEach {
            if (it.startsWith("dalmenia_session") || it.startsWith("jwt_session_token")) {
                cookieList.add(it)
            }
        }
        return cookieList.joinToString("; ")
    }

    fun extractCSRF(headers: Headers): String {
        val tokens = headers.values("X-CSRF-Token")
        // Gives "" when the header is missing and the first value when it is repeated.
        return if (tokens.isEmpty()) "" else tokens.first()
    }

    private fun saveAuthCookie(slug: String, userRepo: UserRepo, pusherComponent: PusherComponent?, cookieList: ArrayList<String>) {
        // For example, ["a=1", "b=2"] becomes "a=1; b=2".
        val newCookie = cookieList.joinToString("; ")
        userRepo.setAuthCookie(slug, newCookie)
        val account = UrlFactory.getBaseUrlForAccount(slug)
        val cookieManager = CookieManager.getInstance()
        // setCookie takes one cookie per call, so each entry is set on its own under the account's
        // base URL.
        cookieList.forEach { cookie -> cookieManager.setCookie(account, cookie) }
        // flush exists from API 21, so on older versions cookies are not flushed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        }
        pusherComponent?.reset()
    }

    private fun saveCsrfToken(token: String, prefs: SharedPreferences) {
        // An empty token leaves any stored token in place.
        if (!TextUtils.isEmpty(token)) {
            prefs.edit().putString("X_CSRF-kEY", token).apply()
        }
    }
}
