package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;
import static com.dalmenia.server.StandInServer.status;

/**
 * Part of the server stand-in: the app's infrastructure (uploads, pictures and files, tracking).
 *
 * asset.json takes the multipart upload of UploadUriTask, which sends the session cookie but no
 * CSRF token, and keeps the file's record in the account's "assets" (what post.json's asset_id
 * names).
 *
 * Pictures of users and teams (images/...) are one plain placeholder image; a file under
 * assets/{id}/{name} that the account's data names (an attachment, an upload) is served from
 * stand-in/files/{name}, an image without a file of its own as the placeholder.
 *
 * The tracker's own analytics server is stood in for under the path "tracker/" of the shared host
 * (the tracker is pointed at it by the system property {@link #TRACKER_PROPERTY}, see
 * {@link #trackerUrl}): visitors.json gives an install its visitor id, track.json keeps the events
 * it is sent; both in the data's "tracker" part.
 */
final class InfraRoutes {

    /** The system property DaldeRexApi reads for its server's base URL. */
    static final String TRACKER_PROPERTY = "dalderex.server";
    /** Uploaded assets get ids from here on. */
    private static final int FIRST_ASSET_ID = 9700;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final String PLACEHOLDER = "placeholder.png";

    private final StandInServer server;

    InfraRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "asset.json", false, this::upload);
        server.route("GET", "images/{file_name}", false, r -> StandInServer.bytes("image/png", resource(PLACEHOLDER)));
        server.route("GET", "assets/{asset_id}/{file_name}", false, this::file);
        server.route("POST", "tracker/visitors.json", false, this::visitor);
        server.route("POST", "tracker/track.json", false, this::track);
    }

    /** The base URL of the tracker's server stand-in, for the server at the given URL format. */
    static String trackerUrl(String urlFormat) {
        return String.format(urlFormat, "auth.") + "tracker";
    }

    private Response upload(Request r) {
        StandInServer.Session session = cookieSession(server, r);
        if (session == null || !session.account.equals(r.account)) return error(401, "not logged in");
        String type = r.header("Content-Type");
        Matcher boundary = type == null ? null : BOUNDARY.matcher(type);
        if (boundary == null || !boundary.find()) return error(422, "not a multipart upload");

        for (String part : r.body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"asset[resource]\"")) continue;
            Matcher name = FILE_NAME.matcher(part.substring(0, headersEnd));
            if (!name.find() || name.group(1).isEmpty()) return error(422, "the file has no name");
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return json(store(r, session.userId, name.group(1), content));
        }
        return error(422, "no file in asset[resource]");
    }

    /** A file whose address the account's data names (see the class comment). */
    private Response file(Request r) {
        if (!server.gson.toJson(server.account(r.account)).contains("/" + r.path + "\"")) return error(404, "no such file");
        String type = contentType(r.param("file_name"));
        byte[] bytes = resource(r.param("file_name"));
        if (bytes == null && type.startsWith("image/")) bytes = resource(PLACEHOLDER);
        return bytes == null ? error(404, "no such file") : StandInServer.bytes(type, bytes);
    }

    /** The bytes of stand-in/files/{name}, or null if there is no such file. */
    private static byte[] resource(String name) {
        try (InputStream in = InfraRoutes.class.getResourceAsStream("/stand-in/files/" + name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Keeps the file's record in the account's "assets". */
    private JsonObject store(Request r, int userId, String fileName, String content) {
        JsonObject account = server.account(r.account);
        if (!account.has("assets")) account.add("assets", new JsonArray());
        JsonArray assets = account.getAsJsonArray("assets");
        int id = FIRST_ASSET_ID;
        for (JsonElement a : assets) id = Math.max(id, a.getAsJsonObject().get("id").getAsInt() + 1);

        String contentType = contentType(fileName);
        boolean image = contentType.startsWith("image/");
        String url = String.format(server.urlFormat(), r.account + ".") + "assets/" + id + "/" + fileName;
        String now = Instant.now().toString();
        JsonObject asset = new JsonObject();
        asset.addProperty("id", id);
        asset.addProperty("created_at", now);
        asset.addProperty("updated_at", now);
        asset.addProperty("account_id", account.getAsJsonObject("account").get("id").getAsInt());
        asset.addProperty("uploaded_by_id", userId);
        asset.add("holder_id", null);
        asset.add("holder_type", null);
        asset.addProperty("resource_file_name", fileName);
        asset.addProperty("resource_file_size", content.getBytes(StandardCharsets.UTF_8).length);
        asset.addProperty("resource_content_type", contentType);
        asset.addProperty("url", url);
        for (String thumb : new String[]{"url_thumb_big_scaled", "url_thumb_big", "url_large", "url_thumb", "url_big"}) {
            if (image) asset.addProperty(thumb, url);
            else asset.add(thumb, null);
        }
        asset.addProperty("is_image", image);
        assets.add(asset);
        return asset;
    }

    private static String contentType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            default:
                return "application/octet-stream";
        }
    }

    /** The session the request's cookie names, whatever its CSRF token. */
    static StandInServer.Session cookieSession(StandInServer server, Request r) {
        String cookie = r.header("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(StandInServer.SESSION_COOKIE)) return server.sessions.get(kv[1]);
        }
        return null;
    }

    /** An installation's report: {"visitor": {device and marketing fields}} gets a new visitor id. */
    private Response visitor(Request r) {
        JsonObject body = r.json();
        if (!body.has("visitor") || !body.get("visitor").isJsonObject()) return error(422, "no visitor");
        JsonObject tracker = server.data().getAsJsonObject("tracker");
        JsonArray visitors = tracker.getAsJsonArray("visitors");
        JsonObject visitor = body.getAsJsonObject("visitor").deepCopy();
        visitor.addProperty("visitor_id", "visitor-" + (visitors.size() + 1));
        visitors.add(visitor);
        JsonObject answer = new JsonObject();
        answer.addProperty("visitor_id", visitor.get("visitor_id").getAsString());
        return json(answer);
    }

    /** The tracker's upload of stored events: a JSON array of events, kept in arrival order. */
    private Response track(Request r) {
        JsonElement body;
        try {
            body = new JsonParser().parse(r.body);
        } catch (RuntimeException e) {
            return error(400, "not JSON");
        }
        if (!body.isJsonArray()) return error(400, "not a list of events");
        JsonObject tracker = server.data().getAsJsonObject("tracker");
        JsonArray events = tracker.getAsJsonArray("events");
        for (JsonElement event : body.getAsJsonArray()) {
            if (!event.isJsonObject() || !event.getAsJsonObject().has("name")) return error(422, "an event has no name");
        }
        events.addAll(body.getAsJsonArray());
        return status(200);
    }
}
