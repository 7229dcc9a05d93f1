package com.dalmenia.server;

/**
 * Part of the server stand-in: users, invites, notifications and settings.
 */
final class UiRoutes {

    private final StandInServer server;

    UiRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
