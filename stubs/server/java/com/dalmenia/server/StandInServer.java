package com.dalmenia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which can't be had: plain HTTP and JSON in the shapes the app's
 * MobileServerApi reads, on this machine. Its data lives in memory, seeded from
 * stand-in/seed.json, and every answer is computed from that data and the request, so what a
 * request changes, later answers show.
 *
 * Accounts are told apart by the first label of the host, as the app sends them
 * (http://acme.app.test:port/mobile/...; "auth" is the shared log-in host). The host names resolve
 * to 127.0.0.1 through the hosts file that -Djdk.net.hosts.file names, which the server writes with
 * every account's host (again whenever an account is added). A log-in sets the session cookie
 * dalmenia_session and answers with an X-CSRF-Token header; requests to session routes without
 * both get 401.
 *
 * start() binds a free local port and points the app at it through the system properties that
 * UrlFactory (dalmenia.server) and the tracker's DaldeRexApi (dalderex.server) read; it starts
 * the Pusher stand-in (PusherStandIn, dalmenia.pusher) with it.
 */
public final class StandInServer {

    /** Domain under which the account hosts live; the hosts file maps its names. */
    public static final String DOMAIN = "app.test";
    public static final String SERVER_PROPERTY = "dalmenia.server";
    static final String SESSION_COOKIE = "dalmenia_session";

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String account;
        /** Path after /mobile/, without the query. */
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;
        Map<String, String> pathParams = Collections.emptyMap();
        /** The session's user, on session routes. */
        JsonObject user;

        Request(String method, String account, String path, Map<String, String> query,
                Map<String, List<String>> headers, String body) {
            this.method = method;
            this.account = account;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return String.join("; ", e.getValue());
                }
            }
            return null;
        }

        public String param(String name) {
            return pathParams.get(name);
        }

        /** The JSON body, or a form body as an object of its fields; an empty object if none. */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) return new JsonObject();
            if (body.trim().startsWith("{")) return new JsonParser().parse(body).getAsJsonObject();
            JsonObject form = new JsonObject();
            for (Map.Entry<String, String> e : parseQuery(body).entrySet()) form.addProperty(e.getKey(), e.getValue());
            return form;
        }

        public JsonObject user() {
            return user;
        }

        public int userId() {
            return user.get("id").getAsInt();
        }

        @Override
        public String toString() {
            return method + " " + account + ":" + path + " " + query;
        }
    }

    /** An answer: status, headers and a JSON body (null for none), or the bytes of a file. */
    public static final class Response {
        final int status;
        final JsonElement body;
        byte[] bytes;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        public Response header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    public interface Handler {
        Response handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean session;
        final Handler handler;

        Route(String method, String path, boolean session, Handler handler) {
            this.method = method;
            this.session = session;
            this.handler = handler;
            this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{([a-z_]+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString().replace(".", "\\."));
        }
    }

    /** A user's session: its account, user id and CSRF token. */
    static final class Session {
        final String account;
        final int userId;
        final String csrf;

        Session(String account, int userId, String csrf) {
            this.account = account;
            this.userId = userId;
            this.csrf = csrf;
        }
    }

    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    private HttpServer http;
    private final PusherStandIn pusher;

    private StandInServer(JsonObject data) {
        this.data = data;
        new AccountRoutes(this).register();
        new LoginRoutes(this).register();
        new ConfigRoutes(this).register();
        new UiRoutes(this).register();
        new PostRoutes(this).register();
        new BoardRoutes(this).register();
        new BoardsListRoutes(this).register();
        new InfraRoutes(this).register();
        pusher = new PusherStandIn(this);
    }

    /** Starts a server on a free port with fresh seed data and points the app at it. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer(new JsonObject());
            server.listen();
            JsonObject seed = server.read("seed.json");
            // Parts kept in files of their own (a feature's data) join the seed.
            if (seed.has("parts")) {
                for (JsonElement part : seed.getAsJsonArray("parts")) merge(seed, server.read(part.getAsString()));
            }
            merge(server.data, seed);
            server.writeHosts();
            System.setProperty(SERVER_PROPERTY, server.urlFormat());
            System.setProperty(InfraRoutes.TRACKER_PROPERTY, InfraRoutes.trackerUrl(server.urlFormat()));
            System.setProperty(PusherStandIn.PROPERTY, server.pusher.listen());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data file; the addresses it names on the stand-in's hosts get the port it listens on. */
    private JsonObject read(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/stand-in/" + name)) {
            String text = readBody(in).replace("." + DOMAIN + "/", "." + DOMAIN + ":" + http.getAddress().getPort() + "/");
            return new JsonParser().parse(text).getAsJsonObject();
        }
    }

    /** Writes the hosts file that -Djdk.net.hosts.file names: the log-in host and every account's. */
    void writeHosts() {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) return;
        StringBuilder hosts = new StringBuilder("127.0.0.1 auth." + DOMAIN);
        for (String account : data.getAsJsonObject("accounts").keySet()) hosts.append(' ').append(account).append('.').append(DOMAIN);
        try {
            // Swapped in whole, so that a lookup meanwhile reads the old file or the new one.
            Path path = Paths.get(file).toAbsolutePath();
            Files.createDirectories(path.getParent());
            Path written = Files.write(Paths.get(file + ".new"), (hosts + "\n").getBytes(StandardCharsets.UTF_8));
            Files.move(written, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the part into the target, object members merged, anything else replaced. */
    private static void merge(JsonObject target, JsonObject part) {
        for (Map.Entry<String, JsonElement> e : part.entrySet()) {
            JsonElement mine = target.get(e.getKey());
            if (mine != null && mine.isJsonObject() && e.getValue().isJsonObject()) {
                merge(mine.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                target.add(e.getKey(), e.getValue());
            }
        }
    }

    private void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(SERVER_PROPERTY);
        System.clearProperty(InfraRoutes.TRACKER_PROPERTY);
        pusher.close();
        System.clearProperty(PusherStandIn.PROPERTY);
    }

    /** The Pusher stand-in that carries the boards' live changes. */
    public PusherStandIn pusher() {
        return pusher;
    }

    /** The base URL format UrlFactory fills with "<account>." or "auth.". */
    public String urlFormat() {
        return "http://%s" + DOMAIN + ":" + http.getAddress().getPort() + "/";
    }

    /** The server's data, as requests have left it. */
    public JsonObject data() {
        return data;
    }

    /** The data of one account. */
    public JsonObject account(String slug) {
        return data.getAsJsonObject("accounts").getAsJsonObject(slug);
    }

    public List<Request> received() {
        return received;
    }

    /** The last request whose "METHOD path" matches the regex, or null. */
    public Request last(String methodAndPathRegex) {
        for (int i = received.size() - 1; i >= 0; i--) {
            Request r = received.get(i);
            if ((r.method + " " + r.path).matches(methodAndPathRegex)) return r;
        }
        return null;
    }

    /** Adds a route; path is under /mobile/, with {name} parts. Session routes answer 401 without a session. */
    public void route(String method, String path, boolean session, Handler handler) {
        routes.add(new Route(method, path, session, handler));
    }

    /** Drops every session of the account, so its requests get 401. */
    public void endSessions(String account) {
        synchronized (this) {
            sessions.values().removeIf(s -> s.account.equals(account));
        }
    }

    static Response json(JsonElement body) {
        return new Response(200, body);
    }

    static Response bytes(String contentType, byte[] bytes) {
        Response response = new Response(200, null).header("Content-Type", contentType);
        response.bytes = bytes;
        return response;
    }

    static Response status(int status) {
        return new Response(status, null);
    }

    static Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        body.addProperty("error_description", message);
        return new Response(status, body);
    }

    /** The users of an account. */
    JsonArray users(String account) {
        return account(account).getAsJsonArray("users");
    }

    JsonObject user(String account, int id) {
        for (JsonElement u : users(account)) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        Request request = null;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String account = host == null ? "" : host.substring(0, host.indexOf('.') < 0 ? host.length() : host.indexOf('.'));
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = rawPath.startsWith("/mobile/") ? rawPath.substring("/mobile/".length()) : rawPath.substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            request = new Request(exchange.getRequestMethod(), account, URLDecoder.decode(path, "UTF-8"),
                    parseQuery(query), new HashMap<>(exchange.getRequestHeaders()), readBody(exchange.getRequestBody()));
            synchronized (this) {
                response = dispatch(request);
                // Recorded once handled, so whoever sees the request sees what it changed.
                received.add(request);
            }
        } catch (RuntimeException e) {
            if (request != null) received.add(request);
            response = error(500, String.valueOf(e));
        }
        byte[] bytes = response.bytes != null ? response.bytes
                : response.body == null ? new byte[0] : gson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, List<String>> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().put(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Response dispatch(Request request) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(request.method)) continue;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) params.put(route.names.get(i), m.group(i + 1));
            request.pathParams = params;
            if (route.session) {
                Session session = session(request);
                if (session == null) return error(401, "not logged in");
                request.user = user(session.account, session.userId);
            } else if (!"auth".equals(request.account) && !data.getAsJsonObject("accounts").has(request.account)) {
                return error(404, "no such account");
            }
            return route.handler.handle(request);
        }
        return pathKnown ? status(405) : error(404, "no route for " + request.method + " " + request.path);
    }

    /** The session the request's cookie and CSRF token name, for the request's account. */
    private Session session(Request request) {
        String cookie = request.header("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                Session s = sessions.get(kv[1]);
                if (s != null && s.account.equals(request.account) && s.csrf.equals(request.header("X-CSRF-Token"))) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Opens a session for the user and answers with its cookie and CSRF token. */
    Response logIn(String account, int userId, Response response) {
        String token = UUID.randomUUID().toString();
        Session session = new Session(account, userId, UUID.randomUUID().toString());
        sessions.put(token, session);
        return response.header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/")
                .header("X-CSRF-Token", session.csrf);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
