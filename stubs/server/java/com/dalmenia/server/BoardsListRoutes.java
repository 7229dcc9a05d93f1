package com.dalmenia.server;

/**
 * Part of the server stand-in: creating boards and their subscribers.
 */
final class BoardsListRoutes {

    private final StandInServer server;

    BoardsListRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
