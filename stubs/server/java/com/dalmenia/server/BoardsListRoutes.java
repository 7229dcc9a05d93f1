package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.dalmenia.server.AccountRoutes.canSee;
import static com.dalmenia.server.AccountRoutes.contains;
import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;
import static com.dalmenia.server.StandInServer.status;

/**
 * Part of the server stand-in: creating boards, moving a board to another kind, and a board's
 * subscribers and owners. Boards live in the account's "boards" (kind "public", "private" or
 * "share", owner_ids, subscriber_ids), which boards.json lists.
 */
final class BoardsListRoutes {

    /** The feature of global_settings.features each kind other than "public" needs. */
    private static final String[][] KIND_FEATURES = {{"private", "private_boards"}, {"share", "share_boards"}};

    private final StandInServer server;

    BoardsListRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "boards", true, this::createBoard);
        server.route("POST", "boards/{board_id}/change_board_kind", true, this::changeKind);
        server.route("GET", "board_subscribers.json", true, this::subscribers);
        server.route("POST", "projects/{board_id}/subscribe", true, this::subscribe);
        server.route("DELETE", "projects/{board_id}/unsubscribe", true, this::unsubscribe);
    }

    private JsonArray boards(String account) {
        return server.account(account).getAsJsonArray("boards");
    }

    private JsonObject board(String account, String id) {
        for (JsonElement b : boards(account)) {
            if (b.getAsJsonObject().get("id").getAsString().equals(id)) return b.getAsJsonObject();
        }
        return null;
    }

    /** Whether the account's plan has the kind: an ended account has none; main boards need no feature. */
    private boolean kindGranted(String account, String kind) {
        if (server.account(account).getAsJsonObject("account").get("expired").getAsBoolean()) return false;
        JsonObject features = server.data().getAsJsonObject("global_settings").getAsJsonObject("features");
        for (String[] kf : KIND_FEATURES) {
            if (kf[0].equals(kind)) return !features.has(kf[1]) || features.get(kf[1]).getAsBoolean();
        }
        return "public".equals(kind);
    }

    /** Whether the user may manage the board's subscribers: its owners, and admins on main boards. */
    private static boolean manages(JsonObject board, JsonObject user) {
        return contains(board.getAsJsonArray("owner_ids"), user.get("id").getAsInt())
                || user.get("is_admin").getAsBoolean() && "public".equals(board.get("kind").getAsString());
    }

    /** The board as the app's BoardElement reads it. */
    private static JsonObject element(JsonObject board) {
        JsonObject out = new JsonObject();
        out.add("id", board.get("id"));
        out.add("name", board.get("name"));
        out.add("pos", board.get("pos"));
        return out;
    }

    private Response createBoard(Request r) {
        JsonObject body = r.json();
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        String kind = body.has("board_kind") ? body.get("board_kind").getAsString() : "";
        if (name.isEmpty()) return error(422, "name can't be blank");
        if (!kindGranted(r.account, kind)) return error(403, "board kind not in plan");
        if (r.user().get("is_guest").getAsBoolean()) return error(403, "guests can't create boards");
        int id = 0;
        double pos = 0;
        for (JsonElement b : boards(r.account)) {
            JsonObject other = b.getAsJsonObject();
            id = Math.max(id, other.get("id").getAsInt());
            if (kind.equals(other.get("kind").getAsString())) pos = Math.max(pos, other.get("pos").getAsDouble());
        }
        JsonObject board = new JsonObject();
        board.addProperty("id", id + 1);
        board.addProperty("name", name);
        board.addProperty("kind", kind);
        board.addProperty("folder_id", 0);
        board.addProperty("pos", pos + 1);
        JsonArray me = new JsonArray();
        me.add(r.userId());
        board.add("owner_ids", me);
        board.add("subscriber_ids", me.deepCopy());
        boards(r.account).add(board);
        JsonObject account = server.account(r.account);
        if (!account.has("board_contents")) account.add("board_contents", new JsonObject());
        account.getAsJsonObject("board_contents").add(board.get("id").getAsString(), emptyContents());
        return json(element(board));
    }

    /**
     * What a new board holds (see BoardRoutes): one empty group and no columns but the pulses'
     * names, which the board screen always shows.
     */
    private JsonObject emptyContents() {
        JsonObject group = new JsonObject();
        group.addProperty("id", "group_title");
        group.addProperty("title", "Group Title");
        group.add("color", server.data().getAsJsonObject("global_settings").getAsJsonArray("group_name_color_options").get(0));
        group.addProperty("pos", 1);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject contents = new JsonObject();
        contents.add("groups", groups);
        contents.add("columns", new JsonArray());
        contents.add("board_tags", new JsonObject());
        contents.add("pulses", new JsonArray());
        return contents;
    }

    private Response changeKind(Request r) {
        JsonObject board = board(r.account, r.param("board_id"));
        if (board == null || !canSee(board, r.userId())) return error(404, "no such board");
        if (!contains(board.getAsJsonArray("owner_ids"), r.userId())) return error(403, "only owners change a board's kind");
        String kind = r.json().has("change_to") ? r.json().get("change_to").getAsString() : "";
        if (!kindGranted(r.account, kind)) return error(403, "board kind not in plan");
        board.addProperty("kind", kind);
        // A board leaves its folder, which belongs to the old kind.
        board.addProperty("folder_id", 0);
        return json(element(board));
    }

    private Response subscribers(Request r) {
        JsonObject board = r.query.containsKey("id") ? board(r.account, r.query.get("id")) : null;
        if (board == null || !canSee(board, r.userId())) return error(404, "no such board");
        JsonObject body = new JsonObject();
        body.add("user_ids", board.get("subscriber_ids").deepCopy());
        body.add("owner_ids", board.get("owner_ids").deepCopy());
        return json(body);
    }

    /**
     * Subscribes the body's members (or, without a body, the user), and makes them owners or not
     * as make_admin says. Others are subscribed by those who manage the board; guests only to
     * shareable boards; the last owner stays an owner.
     */
    private Response subscribe(Request r) {
        JsonObject board = board(r.account, r.param("board_id"));
        if (board == null || !canSee(board, r.userId())) return error(404, "no such board");
        JsonObject body = r.json();
        JsonArray members = body.has("members") ? body.getAsJsonArray("members") : new JsonArray();
        if (members.size() == 0) members.add(r.userId());
        boolean ownerChange = body.has("make_admin");
        boolean makeOwner = ownerChange && body.get("make_admin").getAsBoolean();
        JsonArray subscribers = board.getAsJsonArray("subscriber_ids");
        JsonArray owners = board.getAsJsonArray("owner_ids");
        int ownersLeft = owners.size();
        for (JsonElement m : members) {
            JsonObject user = server.user(r.account, m.getAsInt());
            if (user == null) return error(404, "no such user");
            boolean self = user.get("id").getAsInt() == r.userId();
            if ((!self || ownerChange) && !manages(board, r.user())) return error(403, "not a board owner");
            if (user.get("is_guest").getAsBoolean() && !"share".equals(board.get("kind").getAsString())) {
                return error(403, "guests join shareable boards only");
            }
            if (ownerChange && !makeOwner && contains(owners, m.getAsInt()) && --ownersLeft == 0) {
                return error(422, "a board keeps at least one owner");
            }
        }
        for (JsonElement m : members) {
            int id = m.getAsInt();
            if (!contains(subscribers, id)) subscribers.add(id);
            if (makeOwner && !contains(owners, id)) owners.add(id);
            if (ownerChange && !makeOwner) remove(owners, id);
        }
        return status(200);
    }

    /** Unsubscribes the user the query names (or the user) from the board, and takes away ownership. */
    private Response unsubscribe(Request r) {
        JsonObject board = board(r.account, r.param("board_id"));
        if (board == null || !canSee(board, r.userId())) return error(404, "no such board");
        int id = r.query.containsKey("id") ? Integer.parseInt(r.query.get("id")) : r.userId();
        if (id != r.userId() && !manages(board, r.user())) return error(403, "not a board owner");
        JsonArray subscribers = board.getAsJsonArray("subscriber_ids");
        JsonArray owners = board.getAsJsonArray("owner_ids");
        if (!contains(subscribers, id)) return error(404, "not a subscriber");
        if (contains(owners, id) && owners.size() == 1) return error(422, "a board keeps at least one owner");
        remove(subscribers, id);
        remove(owners, id);
        return status(200);
    }

    private static void remove(JsonArray ids, int id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsInt() == id) ids.remove(i);
        }
    }
}
