package com.dalmenia.server;

/**
 * Part of the server stand-in: one board: its groups, columns, pulses and cells.
 */
final class BoardRoutes {

    private final StandInServer server;

    BoardRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
