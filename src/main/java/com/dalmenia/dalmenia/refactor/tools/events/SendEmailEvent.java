package com.dalmenia.dalmenia.refactor.tools.events;

/**
 * Carries one address string, stored as email unchanged.
 */
public class SendEmailEvent {

    public final String email;

    public SendEmailEvent(String email) {
        this.email = email;
    }
}
