/*
 * Wraps a Pusher websocket client: builds it with an auth endpoint and headers, subscribes to
 * named channels and binds string callbacks to event names. subscribeToChannel caches each channel
 * by name in channelMap, and the board and user-block helpers go through it and then connect.
 * reset replaces the client and empties the cache, so later subscriptions land on the new client.
 */
package com.dalmenia.dalmenia.refactor.tools.pusher;

import com.dalmenia.dalmenia.BuildConfig;
import com.dalmenia.dalmenia.refactor.tools.dagger.NetworkModule;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

public class PusherComponent {

    /**
     * Chosen once, at class load, from the build's IS_DEV flag.
     */
    private static final String APP_KEY = BuildConfig.IS_DEV ? "YOUR_PUSHER_DEV_APP_KEY" : "YOUR_PUSHER_PROD_APP_KEY";
    private Pusher pusher;
    /**
     * Name-to-channel cache for the current client. It is cleared in reset because its channels
     * belong to the old client.
     */
    private Map<String, Channel> channelMap = new HashMap<>();
    /**
     * System property "host:port" that points the client at an unencrypted Pusher server there,
     * e.g. "127.0.0.1:8081". Without it, Pusher's own address.
     */
    public static final String SERVER_PROPERTY = "dalmenia.pusher";

    public PusherComponent() {
        PusherOptions options = new PusherOptions();
        String[] server = System.getProperty(SERVER_PROPERTY, "").split(":");
        if (server.length == 2) options.setHost(server[0]).setWsPort(Integer.parseInt(server[1])).setEncrypted(false);
        HttpAuthorizer authorizer = new HttpAuthorizer(UrlFactory.getBaseUrl() + "pusher/auth");
        // Headers are read once here, so header changes reach the authorizer only through reset,
        // which re-reads them.
        authorizer.setHeaders(NetworkModule.getHeaders());
        options.setAuthorizer(authorizer);
        pusher = new Pusher(APP_KEY, options);
    }

    /**
     * Builds a fresh client and clears channelMap, so channels are subscribed again on the new
     * client.
     */
    public void reset() {
        channelMap.clear();
        PusherOptions options = new PusherOptions();
        String[] server = System.getProperty(SERVER_PROPERTY, "").split(":");
        if (server.length == 2) options.setHost(server[0]).setWsPort(Integer.parseInt(server[1])).setEncrypted(false);
        HttpAuthorizer authorizer = new HttpAuthorizer(UrlFactory.getBaseUrl() + "pusher/auth");
        authorizer.setHeaders(NetworkModule.getHeaders());
        options.setAuthorizer(authorizer);
        pusher = new Pusher(APP_KEY, options);
    }

    /**
     * A cached channel is returned as is, whatever isPrivate says now. New channels are created
     * private or public as requested and cached under their name.
     */
    public Channel subscribeToChannel(String channelName, boolean isPrivate) {
        Channel channel;
        if (channelMap.get(channelName) != null) {
            channel = channelMap.get(channelName);
        } else {
            if (isPrivate) {
                channel = pusher.subscribePrivate(channelName);
            } else {
                channel = pusher.subscribe(channelName);
            }
            channelMap.put(channelName, channel);
        }
        return channel;
    }

    /**
     * Binds one listener per map entry, which logs and passes the raw data string to its action.
     * The channel may come from the cache, so calling this again with the same ids adds another
     * listener per event.
     */
    public Channel subscribeToBlockScreenChannel(String accountId, String userId, final Map<String, Action1<String>> actionsMap) {
        final Channel blockChannel = subscribeToChannel(getUserChannel(accountId, userId), true);

        for (final Map.Entry<String, Action1<String>> entry : actionsMap.entrySet()) {
            blockChannel.bind(entry.getKey(), new ChannelEventListenerAdapter() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    Timber.d("pusher event called with event: %s, and data: %s", eventName, data);
                    entry.getValue().call(data);
                }


            });
        }

        // Connects only after binding, so events arriving right after connection already have
        // listeners.
        connect();

        return blockChannel;
    }


    public Channel subscribeToBoard(String boardId, final Map<String, Action1<String>> actionsMap) {
        // Names come from getBoardChannelName and are subscribed as private, which the client
        // authorizes through the auth endpoint set in the constructor.
        final Channel boardChannel = subscribeToChannel(getBoardChannelName(boardId), true);

        for (final Map.Entry<String, Action1<String>> entry : actionsMap.entrySet()) {
            boardChannel.bind(entry.getKey(), new ChannelEventListenerAdapter() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    Timber.d("pusher event called with event: %s, and data: %s", eventName, data);
                    entry.getValue().call(data);
                }

            });
        }

        connect();

        return boardChannel;
    }

    /**
     * Connection failures are only logged. State changes and errors reach the listener, and
     * exceptions thrown by connect are caught, so callers never see them.
     */
    private void connect() {
        try {
            pusher.connect(new ConnectionEventListener() {
                @Override
                public void onConnectionStateChange(ConnectionStateChange change) {
                    Timber.d("pusher states changed: %s", change.getCurrentState().name());
                }

                @Override
                public void onError(String s, String s1, Exception e) {
                    Timber.w(e, "pusher error connection to channel");
                }

            });
        } catch (Exception e) {
            Timber.e(e, "error connecting to pusher!");
        }
    }

    private static String getBoardChannelName(String boardId) {
        // Example: boardId "42" in a non-dev build gives "private-board_42_production". Locale.US
        // keeps formatting fixed across device locales.
        return String.format(Locale.US, "private-board_%s_%s", boardId, BuildConfig.IS_DEV ? "staging" : "production");
    }

    private static String getUserChannel(String accountId, String userId) {
        return String.format(Locale.US, "private-user_%s_%s_%s", accountId, userId, BuildConfig.IS_DEV ? "staging" : "production");
    }

    public void disconnect() {
        pusher.disconnect();
    }

    /**
     * Returns "" instead of null when there is no connection or no socket id yet.
     */
    public String getSocketId() {
        if (pusher.getConnection() != null) {
            String socketId = pusher.getConnection().getSocketId();
            return (socketId == null) ? "" : socketId;
        }
        return "";
    }

    /**
     * Base for the per-event listeners. It logs subscription success and auth failure. The empty
     * onEvent is overridden by the anonymous subclasses above.
     */
    private static class ChannelEventListenerAdapter implements PrivateChannelEventListener {
        @Override
        public void onSubscriptionSucceeded(String channelName) {
            Timber.d("pusher subscribed to %s", channelName);
        }

        @Override
        public void onAuthenticationFailure(String message, Exception e) {
            Timber.w(e, "pusher auth failed");
        }

        @Override
        public void onEvent(String channelName, String eventName, String data) {

        }
    }
}
