package com.dalmenia.server;

/**
 * Part of the server stand-in: rate-us, block and trial screens, A/B tests.
 */
final class ConfigRoutes {

    private final StandInServer server;

    ConfigRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
