/*
 * Mutable holder for an account name and a push-notification preference. Push is on by default
 * because the instance initializer runs for every new object before any setter is called.
 */
package com.dalmenia.dalmenia.refactor.data;

public class UserSettings {

    private String account;
    private boolean isPushEnabled;

    {
        isPushEnabled = true;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isPushEnabled() {
        return isPushEnabled;
    }

    public void setIsPushEnabled(boolean isPushEnabled) {
        this.isPushEnabled = isPushEnabled;
    }
}
