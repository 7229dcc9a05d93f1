package com.dalmenia.dalmenia.refactor.feature.intro_activity;

import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.AccountRealmData;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexUserData;

/**
 * Turns the logged-in user's details into the user data the DaldeRex tracker sends with events.
 * A value the details lack becomes "", since the tracker compares these fields without null
 * checks.
 */
public class UserDetailsConverter {

    public DaldeRexUserData convertTo(UserDetailsResponse details) {
        AccountRealmData account = details.account;
        return new DaldeRexUserData(
                String.valueOf(details.id),
                orEmpty(details.createdAt),
                account != null ? orEmpty(account.getCreatedAt()) : "",
                // The details carry no payment date.
                "",
                account != null ? String.valueOf(account.getPlanId()) : "",
                orEmpty(details.serialNumber),
                account != null ? String.valueOf(account.getId()) : "");
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }
}
