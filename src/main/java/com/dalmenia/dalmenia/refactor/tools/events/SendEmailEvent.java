package com.dalmenia.dalmenia.refactor.tools.events;

/**
 * Carries one address string; the constructor parameter is named group but is stored as email
 * unchanged.
 */
public class SendEmailEvent {

    public final String email;

    public SendEmailEvent(String group) {
        this.email = group;
    }
}
