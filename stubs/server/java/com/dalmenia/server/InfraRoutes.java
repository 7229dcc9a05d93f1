package com.dalmenia.server;

/**
 * Part of the server stand-in: the app's infrastructure (uploads, tracking).
 */
final class InfraRoutes {

    private final StandInServer server;

    InfraRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
