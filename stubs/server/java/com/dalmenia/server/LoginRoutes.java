package com.dalmenia.server;

/**
 * Part of the server stand-in: sign-up and the rest of log-in.
 */
final class LoginRoutes {

    private final StandInServer server;

    LoginRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
