package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;

/**
 * Stand-in for Pusher's service, which no machine here can reach: a WebSocket endpoint on a free
 * local port that speaks what the app's pusher-java-client 1.8.0 speaks (protocol 5), on the
 * WebSocket server of that client's own dependency (com.pusher:java-websocket). Any app key is
 * taken.
 *
 * A socket that opens gets pusher:connection_established with its socket id. It subscribes a
 * private channel by pusher:subscribe {channel, auth}, where auth must be what the server
 * stand-in's pusher/auth endpoint (the app's HttpAuthorizer calls it with the session cookie)
 * signed for that socket and channel: "key:HMAC-SHA256(socket_id:channel), hex". That endpoint
 * signs only the channel of a board that the session's user may see, private-board_<id>_production.
 * A good subscription is answered by pusher_internal:subscription_succeeded, a bad one by
 * pusher:error.
 *
 * The board routes publish each change of a board on its channel, to every subscribed socket but
 * the one that the request names in X-PULSE-PUSHER-SOCKETID, so that the app which made a change
 * does not get it back. listen() gives the "host:port" for the system property {@link #PROPERTY}
 * that the app's PusherComponent reads.
 */
public final class PusherStandIn extends WebSocketServer {

    static final String PROPERTY = "dalmenia.pusher";
    private static final String KEY = "stand-in";
    private static final Pattern BOARD_CHANNEL = Pattern.compile("private-board_(\\d+)_production");

    private final StandInServer server;
    private final String secret = UUID.randomUUID().toString();
    private final Map<WebSocket, String> socketIds = new ConcurrentHashMap<>();
    private final Map<WebSocket, Set<String>> channels = new ConcurrentHashMap<>();

    /** Adds the pusher/auth route to the server. */
    PusherStandIn(StandInServer server) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.server = server;
        server.route("POST", "pusher/auth", false, this::auth);
    }

    /** Starts on a free local port; answers its "host:port". */
    String listen() {
        start();
        long end = System.currentTimeMillis() + 10000;
        while (getPort() <= 0) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("the Pusher stand-in did not bind");
            LockSupport.parkNanos(1000000);
        }
        return getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether a socket has subscribed the board's channel. */
    public boolean subscribed(int boardId) {
        for (Set<String> names : channels.values()) {
            if (names.contains(channel(String.valueOf(boardId)))) return true;
        }
        return false;
    }

    private static String channel(String boardId) {
        return "private-board_" + boardId + "_production";
    }

    /** Sends the event on the board's channel to its sockets but the one the request names. */
    void publish(Request r, String boardId, String event, JsonElement data) {
        String message = message(event, channel(boardId), data);
        String except = r.header("X-PULSE-PUSHER-SOCKETID");
        for (Map.Entry<WebSocket, Set<String>> socket : channels.entrySet()) {
            if (socket.getValue().contains(channel(boardId)) && !String.valueOf(socketIds.get(socket.getKey())).equals(except)
                    && socket.getKey().isOpen()) {
                socket.getKey().send(message);
            }
        }
    }

    /** Form body channel_name and socket_id, with the session cookie: {"auth": signature}. */
    private Response auth(Request r) {
        StandInServer.Session session = InfraRoutes.cookieSession(server, r);
        if (session == null || !session.account.equals(r.account)) return error(401, "not logged in");
        JsonObject body = r.json();
        String channel = body.has("channel_name") ? body.get("channel_name").getAsString() : "";
        Matcher id = BOARD_CHANNEL.matcher(channel);
        JsonObject board = null;
        for (JsonElement b : server.account(r.account).getAsJsonArray("boards")) {
            if (id.matches() && b.getAsJsonObject().get("id").getAsString().equals(id.group(1))) board = b.getAsJsonObject();
        }
        if (board == null || !AccountRoutes.canSee(board, session.userId) || !body.has("socket_id")) {
            return error(403, "not a channel of yours");
        }
        JsonObject out = new JsonObject();
        out.addProperty("auth", sign(body.get("socket_id").getAsString(), channel));
        return json(out);
    }

    private String sign(String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder out = new StringBuilder(KEY + ":");
            for (byte b : mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message as the client reads it: its data is a JSON string. */
    private static String message(String event, String channel, JsonElement data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) message.addProperty("channel", channel);
        message.addProperty("data", data.toString());
        return message.toString();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String id = ThreadLocalRandom.current().nextInt(1000000) + "." + ThreadLocalRandom.current().nextInt(1000000);
        socketIds.put(socket, id);
        channels.put(socket, ConcurrentHashMap.newKeySet());
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", id);
        data.addProperty("activity_timeout", 120);
        socket.send(message("pusher:connection_established", null, data));
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JsonObject message = new JsonParser().parse(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        JsonObject data = message.get("data") != null && message.get("data").isJsonObject() ? message.getAsJsonObject("data") : new JsonObject();
        String channel = data.has("channel") ? data.get("channel").getAsString() : "";
        // Any other event is ignored here, including client-* events, which Pusher relays to the
        // channel's other subscribers on private and presence channels when the app has client
        // events turned on.
        if (event.equals("pusher:ping")) {
            socket.send(message("pusher:pong", null, new JsonObject()));
        } else if (event.equals("pusher:unsubscribe")) {
            channels.get(socket).remove(channel);
        } else if (event.equals("pusher:subscribe")) {
            // Only private- channels are checked, so a presence- channel is subscribed here
            // without any auth, unlike Pusher, which requires a signature (with channel_data) for
            // presence channels too.
            if (!channel.startsWith("private-")
                    || data.has("auth") && data.get("auth").getAsString().equals(sign(socketIds.get(socket), channel))) {
                channels.get(socket).add(channel);
                socket.send(message("pusher_internal:subscription_succeeded", channel, new JsonObject()));
            } else {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("code", 4009);
                refusal.addProperty("message", "Invalid signature for " + channel);
                JsonObject out = new JsonObject();
                out.addProperty("event", "pusher:error");
                out.add("data", refusal);
                socket.send(out.toString());
            }
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        channels.remove(socket);
        socketIds.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        System.out.println("Pusher stand-in: " + e);
    }
}
