/*
 * Holds the values a user enters during native signup and copies them to and from an Android
 * Bundle. saveData and restoreData use the same BundleKeys entry for each field. restoreData lets
 * the CooldownDataProvider parent restore its state first, then reads the signup fields. A key
 * that is missing from the bundle comes back as an empty string.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup

import android.os.Bundle
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CooldownDataProvider
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SignupEmailResponse

class SignupDataProvider : CooldownDataProvider() {
    var userId: String = ""
    var userEmail: String = ""
    var userName: String = ""
    var invitationCode: String = ""
    var password: String = ""
    var phone: String = ""
    /**
     * Declared nullable, but restoreData always sets it to a non-null value: a missing key or a
     * stored null both come back as an empty string.
     */
    var sixDigits: String? = null
    var validations: SignupEmailResponse.Validations? = null
    var teamSize: String = ""
    var teamName: String = ""
    var employees: String = ""
    var slug: String = ""

    /**
     * Bundle.getString with a default returns that default when the key is absent or mapped to
     * null, so every String field here ends up non-null, for example a fresh bundle restores all
     * fields as "".
     */
    override fun restoreData(bundle: Bundle) {
        super.restoreData(bundle)
        userId = bundle.getString(BundleKeys.USER_ID, "")
        userEmail = bundle.getString(BundleKeys.USER_EMAIL, "")
        userName = bundle.getString(BundleKeys.USER_NAME_KEY, "")
        invitationCode = bundle.getString(BundleKeys.INVITATION_CODE, "")
        password = bundle.getString(BundleKeys.PASSWORD, "")
        phone = bundle.getString(BundleKeys.PHONE, "")
        sixDigits = bundle.getString(BundleKeys.SIX_DIGITS, "")
        teamSize = bundle.getString(BundleKeys.TEAM_SIZE, "")
        teamName = bundle.getString(BundleKeys.TEAM_NAME, "")
        employees = bundle.getString(BundleKeys.EMPLOYEES, "")
        slug = bundle.getString(BundleKeys.SLUG, "")
    }

    /**
     * Writes each field under the same key that restoreData reads. A null sixDigits is stored as
     * null and becomes "" after a restore.
     */
    override fun saveData(bundle: Bundle) {
        bundle.putString(BundleKeys.USER_ID, userId)
        bundle.putString(BundleKeys.USER_EMAIL, userEmail)
        bundle.putString(BundleKeys.USER_NAME_KEY, userName)
        bundle.putString(BundleKeys.INVITATION_CODE, invitationCode)
        bundle.putString(BundleKeys.PASSWORD, password)
        bundle.putString(BundleKeys.PHONE, phone)
        bundle.putString(BundleKeys.SIX_DIGITS, sixDigits)
        bundle.putString(BundleKeys.TEAM_SIZE, teamSize)
        bundle.putString(BundleKeys.TEAM_NAME, teamName)
        bundle.putString(BundleKeys.EMPLOYEES, employees)
        bundle.putString(BundleKeys.SLUG, slug)
    }

    object BundleKeys {
        @JvmField
        var USER_ID: String = "USER_ID"
        @JvmField
        var USER_EMAIL: String = "USER_EMAIL"
        @JvmField
        var USER_NAME_KEY: String = "USER_NAME_KEY"
        @JvmField
        var INVITATION_CODE: String = "INVITATION_CODE"
        @JvmField
        var PASSWORD: String = "PASSWORD"
        @JvmField
        var PHONE: String = "PHONE"
        @JvmField
        var SIX_DIGITS: String = "SIX_DIGITS"
        @JvmField
        var TEAM_SIZE: String = "TEAM_SIZE"
        @JvmField
        var TEAM_NAME: String = "TEAM_NAME"
        @JvmField
        var EMPLOYEES: String = "EMPLOYEES"
        @JvmField
        var SLUG: String = "SLUG"
    }
}
