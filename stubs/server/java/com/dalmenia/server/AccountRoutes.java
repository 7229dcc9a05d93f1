package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;
import static com.dalmenia.server.StandInServer.status;

/**
 * Part of the server stand-in: log-in, the logged-in user, users and teams, devices, the global
 * settings, notifications and the boards list (what the refresh after log-in asks for).
 */
final class AccountRoutes {

    /** Wrong passwords in a row after which the server asks for a pause. */
    private static final int MAX_WRONG_PASSWORDS = 3;
    private static final int COOLDOWN_SECONDS = 60;
    /** Notification target types, in the order of the codes the app reads. */
    private static final List<String> TARGET_TYPES = Arrays.asList("Board", "Pulse", "Post");

    private final StandInServer server;

    AccountRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "get_slug_details", false, this::slugDetails);
        server.route("POST", "auth/valid_credentials", false, this::validCredentials);
        server.route("POST", "auth/email_log_in", false, this::emailLogIn);
        server.route("POST", "auth/user_forgot_password", false, this::forgotPassword);
        server.route("POST", "auth/send_magic_link", false, this::sendMagicLink);
        server.route("GET", "auth/magic_link_login", false, this::magicLinkLogIn);
        server.route("POST", "auth/send_otp", false, this::sendOtp);
        server.route("GET", "logout", false, this::logout);
        server.route("GET", "current_user_details.json", true, this::currentUser);
        server.route("GET", "users.json", true, this::users);
        server.route("GET", "teams", true, this::teams);
        server.route("POST", "register_device.json", true, this::registerDevice);
        server.route("POST", "enable_device.json", true, this::enableDevice);
        server.route("GET", "global_settings", true, this::globalSettings);
        server.route("GET", "notifications.json", true, this::notifications);
        server.route("POST", "mark_notification_as_read.json", true, this::markNotificationRead);
        server.route("POST", "clear_all_notifications.json", true, this::clearNotifications);
        server.route("GET", "boards.json", true, this::boards);
    }

    private JsonObject account(String slug) {
        return server.data().getAsJsonObject("accounts").getAsJsonObject(slug);
    }

    private Response slugDetails(Request r) {
        String slug = r.query.get("slug");
        JsonObject body = new JsonObject();
        JsonObject account = slug == null ? null : account(slug);
        body.addProperty("is_slug_exist", account != null);
        if (account != null) {
            JsonObject login = account.getAsJsonObject("login");
            body.addProperty("account_id", account.getAsJsonObject("account").get("id").getAsInt());
            body.addProperty("sso_restrictions", login.get("sso_restrictions").getAsString());
            body.addProperty("account_otp_required", login.get("otp_required").getAsBoolean());
            for (String key : new String[]{"sso_provider", "sso_auth_domain", "sso_display_name"}) {
                if (login.has(key)) body.add(key, login.get(key));
            }
        }
        return json(body);
    }

    private JsonObject userByEmail(String account, String email) {
        for (JsonElement u : server.users(account)) {
            if (u.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return u.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userById(String account, JsonElement id) {
        return id == null || id.isJsonNull() ? null : server.user(account, id.getAsInt());
    }

    /** The user the log-in body names when its password is right, else null; counts wrong ones. */
    private JsonObject checkPassword(Request r) {
        JsonObject credentials = r.json().getAsJsonObject("user");
        JsonObject user = credentials == null ? null : userByEmail(r.account, credentials.get("email").getAsString());
        if (user == null) return null;
        boolean right = credentials.has("password") && user.get("password").getAsString().equals(credentials.get("password").getAsString());
        user.addProperty("wrong_passwords", right ? 0 : wrongPasswords(user) + 1);
        return right && user.get("enabled").getAsBoolean() ? user : null;
    }

    private static int wrongPasswords(JsonObject user) {
        return user.has("wrong_passwords") ? user.get("wrong_passwords").getAsInt() : 0;
    }

    /** An error answer with the error_code the app's log-in maps to a message. */
    static Response errorCode(int status, int code, String message) {
        Response response = error(status, message);
        ((JsonObject) response.body).addProperty("error_code", code);
        return response;
    }

    /**
     * Whether the account lets the user named by the log-in body in only through SSO: every user
     * when SSO is "required", every member but guests when it is "partial_required".
     */
    private boolean mustUseSso(Request r) {
        String restriction = account(r.account).getAsJsonObject("login").get("sso_restrictions").getAsString();
        JsonObject credentials = r.json().getAsJsonObject("user");
        JsonObject user = credentials == null ? null : userByEmail(r.account, credentials.get("email").getAsString());
        return "required".equals(restriction)
                || "partial_required".equals(restriction) && user != null && !user.get("is_guest").getAsBoolean();
    }

    private boolean otpRequired(String slug) {
        return account(slug).getAsJsonObject("login").get("otp_required").getAsBoolean();
    }

    /** Texts the user a new one-time code (kept on the user until used). */
    private static void sendOtp(JsonObject user) {
        // Nothing is texted here: the code is only kept on the user record, where emailLogIn
        // compares it with the body's otp_attempt.
        user.addProperty("otp_code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
    }

    private Response sendOtp(Request r) {
        JsonObject user = userById(r.account, r.json().get("user_id"));
        if (user == null) return error(404, "no such user");
        sendOtp(user);
        return status(200);
    }

    private Response validCredentials(Request r) {
        if (mustUseSso(r)) return errorCode(403, 2, "this account logs in with SSO");
        JsonObject user = checkPassword(r);
        JsonObject body = new JsonObject();
        body.addProperty("valid", user != null);
        if (user != null) {
            body.addProperty("user_id", user.get("id").getAsInt());
            body.addProperty("otp_required_for_login", account(r.account).getAsJsonObject("login").get("otp_required").getAsBoolean());
            body.addProperty("masked_otp_phone", user.get("phone").getAsString().replaceAll("\\d(?=(?:\\D*\\d){2})", "*"));
            if (otpRequired(r.account)) sendOtp(user);
        } else {
            JsonObject named = userByEmail(r.account, r.json().getAsJsonObject("user").get("email").getAsString());
            body.addProperty("cooldown_time_left_seconds", named != null && wrongPasswords(named) >= MAX_WRONG_PASSWORDS ? COOLDOWN_SECONDS : 0);
        }
        return json(body);
    }

    /**
     * With OTP on for the account, the body's otp_attempt must be the code last texted to the
     * user; wrong codes in a row lead to a pause (error code 3).
     */
    private Response emailLogIn(Request r) {
        if (mustUseSso(r)) return errorCode(403, 2, "this account logs in with SSO");
        JsonObject user = checkPassword(r);
        if (user == null) return errorCode(401, 1, "wrong email or password");
        if (otpRequired(r.account)) {
            JsonElement attempt = r.json().getAsJsonObject("user").get("otp_attempt");
            int wrongOtps = user.has("wrong_otps") ? user.get("wrong_otps").getAsInt() : 0;
            if (wrongOtps >= MAX_WRONG_PASSWORDS) {
                Response pause = errorCode(429, 3, "too many wrong codes");
                ((JsonObject) pause.body).addProperty("cooldown_time_left_seconds", COOLDOWN_SECONDS);
                return pause;
            }
            if (attempt == null || attempt.isJsonNull() || !user.has("otp_code")
                    || !user.get("otp_code").getAsString().equals(attempt.getAsString())) {
                user.addProperty("wrong_otps", wrongOtps + 1);
                return errorCode(401, 1, "wrong code");
            }
            user.remove("otp_code");
            user.remove("wrong_otps");
        }
        return server.logIn(r.account, user.get("id").getAsInt(), status(200));
    }

    private Response forgotPassword(Request r) {
        JsonObject user = r.json().has("user") ? userByEmail(r.account, r.json().getAsJsonObject("user").get("email").getAsString()) : null;
        if (user == null) return error(404, "no user with this email");
        user.addProperty("password_reset_requested", true);
        return status(200);
    }

    private Response sendMagicLink(Request r) {
        JsonObject user = userByEmail(r.account, r.json().get("email").getAsString());
        if (user == null) return error(404, "no user with this email");
        String token = UUID.randomUUID().toString();
        // No email is sent here: the token is only kept on the user record, where magicLinkLogIn
        // looks it up.
        user.addProperty("magic_link_token", token);
        return status(200);
    }

    /**
     * A magic link names no account: on the shared log-in host the token's account is looked up
     * and the request sent on to that account's host, which logs the user in.
     */
    private Response magicLinkLogIn(Request r) {
        String token = r.query.get("token");
        if ("auth".equals(r.account)) {
            for (Map.Entry<String, JsonElement> account : server.data().getAsJsonObject("accounts").entrySet()) {
                for (JsonElement u : account.getValue().getAsJsonObject().getAsJsonArray("users")) {
                    JsonElement held = u.getAsJsonObject().get("magic_link_token");
                    if (token != null && held != null && token.equals(held.getAsString())) {
                        String host = r.header("Host");
                        String port = host.contains(":") ? host.substring(host.indexOf(':')) : "";
                        return status(302).header("Location", "http://" + account.getKey() + "." + StandInServer.DOMAIN
                                + port + "/mobile/auth/magic_link_login?token=" + token);
                    }
                }
            }
            return error(401, "the link has expired");
        }
        for (JsonElement u : server.users(r.account)) {
            JsonObject user = u.getAsJsonObject();
            if (token != null && user.has("magic_link_token") && token.equals(user.get("magic_link_token").getAsString())) {
                user.remove("magic_link_token");
                return server.logIn(r.account, user.get("id").getAsInt(), status(200));
            }
        }
        return error(401, "the link has expired");
    }

    /** Ends the request's session and stops pushes to the device it names. */
    /**
     * Ends the request's session, if it still has one (the app drops its cookies before it asks),
     * and stops pushes to the device it names.
     */
    private Response logout(Request r) {
        String cookie = r.header("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(StandInServer.SESSION_COOKIE)) server.sessions.remove(kv[1]);
        }
        String deviceId = r.query.get("device_id");
        JsonArray devices = devices(r.account);
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).getAsJsonObject().get("device_id").getAsString().equals(deviceId)) devices.remove(i);
        }
        return status(200);
    }

    private Response currentUser(Request r) {
        JsonObject user = r.user();
        JsonObject body = publicUser(user, r);
        body.addProperty("serial_number", String.valueOf(user.get("serial_number").getAsInt()));
        body.add("account", account(r.account).getAsJsonObject("account").deepCopy());
        return json(body);
    }

    /**
     * A user as other users see it: without password or log-in state, and with the default
     * picture's address when the user has no picture of their own.
     */
    private static JsonObject publicUser(JsonObject user, Request r) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("wrong_passwords");
        copy.remove("magic_link_token");
        copy.remove("password_reset_requested");
        copy.remove("otp_code");
        copy.remove("wrong_otps");
        if (copy.get("photo_url").getAsString().isEmpty()) {
            copy.addProperty("photo_url", "http://" + r.header("Host") + "/images/default_avatar.png");
        }
        return copy;
    }

    private Response users(Request r) {
        String term = r.query.getOrDefault("term", "").toLowerCase();
        int perPage = Integer.parseInt(r.query.getOrDefault("paginate[per_page]", "1000"));
        int page = Integer.parseInt(r.query.getOrDefault("paginate[page]", "1"));
        JsonArray all = new JsonArray();
        for (JsonElement u : server.users(r.account)) {
            if (u.getAsJsonObject().get("name").getAsString().toLowerCase().contains(term)) all.add(publicUser(u.getAsJsonObject(), r));
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) results.add(all.get(i));
        JsonObject body = new JsonObject();
        JsonObject accountPart = new JsonObject();
        accountPart.add("custom_field_metas", account(r.account).get("custom_field_metas"));
        body.add("account", accountPart);
        body.add("results", results);
        body.addProperty("server_time", System.currentTimeMillis() / 1000);
        body.add("deleted_user_ids", new JsonArray());
        body.add("last_interactions_user_ids", new JsonArray());
        return json(body);
    }

    private Response teams(Request r) {
        JsonArray teams = new JsonArray();
        for (JsonElement t : account(r.account).getAsJsonArray("teams")) {
            JsonObject team = t.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", team.get("id"));
            out.add("name", team.get("name"));
            out.addProperty("team_subscriptions_count", team.getAsJsonArray("member_ids").size());
            out.add("picture_url", team.get("picture_url"));
            teams.add(out);
        }
        return json(teams);
    }

    private Response registerDevice(Request r) {
        JsonObject device = new JsonObject();
        for (String key : new String[]{"platform", "environment", "timezone_offset", "device_id", "token"}) {
            device.addProperty(key, r.query.get(key));
        }
        device.addProperty("user_id", r.userId());
        device.addProperty("push_enabled", true);
        devices(r.account).add(device);
        return status(200);
    }

    private JsonArray devices(String slug) {
        JsonObject account = account(slug);
        if (!account.has("devices")) account.add("devices", new JsonArray());
        return account.getAsJsonArray("devices");
    }

    private Response enableDevice(Request r) {
        String token = r.query.get("token");
        for (JsonElement d : devices(r.account)) {
            JsonObject device = d.getAsJsonObject();
            if (device.get("token").getAsString().equals(token) && device.get("user_id").getAsInt() == r.userId()) {
                device.addProperty("push_enabled", Boolean.parseBoolean(r.query.get("enabled")));
                return status(200);
            }
        }
        return error(404, "device not registered");
    }

    /** The global settings, and whether the requesting account's ended trial may be started again. */
    private Response globalSettings(Request r) {
        JsonObject settings = server.data().getAsJsonObject("global_settings").deepCopy();
        JsonElement resetsLeft = account(r.account).get("trial_resets_left");
        settings.addProperty("is_allow_trial_reset", resetsLeft != null && resetsLeft.getAsInt() > 0);
        return json(settings).header("X-CSRF-Token", r.header("X-CSRF-Token"));
    }

    private Response notifications(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement n : account(r.account).getAsJsonArray("notifications")) {
            JsonObject stored = n.getAsJsonObject();
            if (stored.get("user_id").getAsInt() != r.userId()) continue;
            JsonObject out = stored.deepCopy();
            out.remove("user_id");
            JsonObject actor = server.user(r.account, out.remove("actor_id").getAsInt());
            JsonObject user = new JsonObject();
            for (String key : new String[]{"id", "name", "photo_url", "email", "is_guest"}) user.add(key, actor.get(key));
            user.addProperty("is_owner", actor.get("is_admin").getAsBoolean());
            out.add("user", user);
            // The app opens a notification's target by this code: 0 a board, 1 a pulse, 2 a post.
            out.addProperty("target_type_code", TARGET_TYPES.indexOf(stored.get("target_type").getAsString()));
            list.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("notifications", list);
        return json(body);
    }

    private Response markNotificationRead(Request r) {
        int id = r.json().get("notification_id").getAsInt();
        for (JsonElement n : account(r.account).getAsJsonArray("notifications")) {
            JsonObject stored = n.getAsJsonObject();
            if (stored.get("id").getAsInt() == id && stored.get("user_id").getAsInt() == r.userId()) {
                stored.addProperty("opened", true);
                return status(200);
            }
        }
        return error(404, "no such notification");
    }

    private Response clearNotifications(Request r) {
        for (JsonElement n : account(r.account).getAsJsonArray("notifications")) {
            JsonObject stored = n.getAsJsonObject();
            if (stored.get("user_id").getAsInt() == r.userId()) stored.addProperty("opened", true);
        }
        return status(200);
    }

    /** Whether the user sees the board: main boards are everyone's, others their subscribers'. */
    static boolean canSee(JsonObject board, int userId) {
        return "public".equals(board.get("kind").getAsString()) || contains(board.getAsJsonArray("subscriber_ids"), userId);
    }

    static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) if (e.getAsInt() == id) return true;
        return false;
    }

    private Response boards(Request r) {
        JsonObject account = account(r.account);
        JsonObject body = new JsonObject();
        String[][] groups = {{"Main Boards", "public"}, {"Private Boards", "private"}, {"Shareable Boards", "share"}};
        for (String[] group : groups) {
            JsonObject out = new JsonObject();
            out.addProperty("type", group[1]);
            JsonArray folders = new JsonArray();
            for (JsonElement f : account.getAsJsonArray("folders")) {
                JsonObject folder = f.getAsJsonObject();
                if (!group[1].equals(folder.get("kind").getAsString())) continue;
                JsonObject copy = new JsonObject();
                for (String key : new String[]{"id", "name", "pos"}) copy.add(key, folder.get(key));
                folders.add(copy);
            }
            JsonArray boards = new JsonArray();
            for (JsonElement b : account.getAsJsonArray("boards")) {
                JsonObject board = b.getAsJsonObject();
                if (!group[1].equals(board.get("kind").getAsString()) || !canSee(board, r.userId())) continue;
                JsonObject copy = new JsonObject();
                copy.add("id", board.get("id"));
                copy.add("name", board.get("name"));
                copy.add("pos", board.get("pos"));
                copy.add("board_folder_id", board.get("folder_id"));
                copy.addProperty("is_current_user_owner", contains(board.getAsJsonArray("owner_ids"), r.userId()));
                boards.add(copy);
            }
            out.add("folders", folders);
            out.add("boards", boards);
            body.add(group[0], out);
        }
        return json(body);
    }
}
