package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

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
        server.route("POST", "auth/send_otp", false, r -> userById(r.account, r.json().get("user_id")) != null ? status(200) : error(404, "no such user"));
        server.route("GET", "logout", true, this::logout);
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

    private Response validCredentials(Request r) {
        JsonObject user = checkPassword(r);
        JsonObject body = new JsonObject();
        body.addProperty("valid", user != null);
        if (user != null) {
            body.addProperty("user_id", user.get("id").getAsInt());
            body.addProperty("otp_required_for_login", account(r.account).getAsJsonObject("login").get("otp_required").getAsBoolean());
            body.addProperty("masked_otp_phone", user.get("phone").getAsString().replaceAll("\\d(?=\\d{2})", "*"));
        } else {
            JsonObject named = userByEmail(r.account, r.json().getAsJsonObject("user").get("email").getAsString());
            body.addProperty("cooldown_time_left_seconds", named != null && wrongPasswords(named) >= MAX_WRONG_PASSWORDS ? COOLDOWN_SECONDS : 0);
        }
        return json(body);
    }

    private Response emailLogIn(Request r) {
        JsonObject user = checkPassword(r);
        if (user == null) return error(401, "wrong email or password");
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
        user.addProperty("magic_link_token", token);
        return status(200);
    }

    private Response magicLinkLogIn(Request r) {
        String token = r.query.get("token");
        for (JsonElement u : server.users(r.account)) {
            JsonObject user = u.getAsJsonObject();
            if (token != null && user.has("magic_link_token") && token.equals(user.get("magic_link_token").getAsString())) {
                user.remove("magic_link_token");
                return server.logIn(r.account, user.get("id").getAsInt(), status(200));
            }
        }
        return error(401, "the link has expired");
    }

    private Response logout(Request r) {
        server.endSessions(r.account);
        return status(200);
    }

    private Response currentUser(Request r) {
        JsonObject user = r.user();
        JsonObject body = publicUser(user);
        body.addProperty("serial_number", String.valueOf(user.get("serial_number").getAsInt()));
        body.add("account", account(r.account).getAsJsonObject("account").deepCopy());
        return json(body);
    }

    /** A user as other users see it: without password or log-in state. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("wrong_passwords");
        copy.remove("magic_link_token");
        copy.remove("password_reset_requested");
        return copy;
    }

    private Response users(Request r) {
        String term = r.query.getOrDefault("term", "").toLowerCase();
        int perPage = Integer.parseInt(r.query.getOrDefault("paginate[per_page]", "1000"));
        int page = Integer.parseInt(r.query.getOrDefault("paginate[page]", "1"));
        JsonArray all = new JsonArray();
        for (JsonElement u : server.users(r.account)) {
            if (u.getAsJsonObject().get("name").getAsString().toLowerCase().contains(term)) all.add(publicUser(u.getAsJsonObject()));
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

    private Response globalSettings(Request r) {
        return json(server.data().getAsJsonObject("global_settings").deepCopy())
                .header("X-CSRF-Token", r.header("X-CSRF-Token"));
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
