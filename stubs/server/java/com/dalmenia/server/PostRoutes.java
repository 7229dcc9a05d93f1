package com.dalmenia.server;

/**
 * Part of the server stand-in: inbox, feeds, posts, replies, attachments, mentions, checklists and info boxes.
 */
final class PostRoutes {

    private final StandInServer server;

    PostRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
