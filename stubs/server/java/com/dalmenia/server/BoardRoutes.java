/*
 * Answers the board routes listed in register(). Each handler first calls check(), which looks up
 * the board among the account's boards and its entry in board_contents, and compares the caller's
 * rights with what the route needs. Owners get 20, subscribers 10, other users who can see the
 * board 0, and anyone else is treated as if the board did not exist. Unknown or hidden boards give
 * 404 and too few rights give 403. After that check, the handler reads or edits the stored
 * JsonObjects in place, and each change is published on the board's channel through
 * server.pusher(). Pulses and cells go out through pulseOut() and cellOut() in the same shape
 * board_data returns, so a person cell, which is stored as just a user id, is sent with that
 * user's name, photo_url and is_guest. New pulse ids are one above the highest pulse id in any of
 * the account's boards. New group and column ids are a slug of the title, with _2, _3 and so on
 * added when the slug is already taken.
 */
package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;
import static com.dalmenia.server.StandInServer.status;

/**
 * Part of the server stand-in: one board: its groups, columns, pulses and cells.
 *
 * A board's contents live under the account's "board_contents", keyed by board id (board.json):
 * groups {id, title, color, pos}, columns {id, title, type, and labels / labels_positions for
 * status columns, unit / function for number columns}, pulses {id, name, group_id, pos,
 * updates_count, column_values keyed by column id} and board_tags keyed by tag id. The board
 * itself (kind, owners, subscribers) is the account's "boards" entry.
 *
 * What a user may do follows from the board: its owners change its structure (groups, columns,
 * labels), its other subscribers its content (pulses, cells), anyone else who sees a main board
 * only reads it (user_permissions 20, 10 and 0, as the app's BoardPermissionHelper reads them).
 *
 * Each change is published on the board's Pusher channel (PusherStandIn) as the event and payload
 * that the app's BoardPusher reads for it.
 */
final class BoardRoutes {

    static final int STRUCTURE_AND_CONTENT = 20;
    static final int CONTENT_ONLY = 10;
    static final int READ_ONLY = 0;

    /** Ids of new pulses: the range of this part of the data. */
    private static final int FIRST_PULSE_ID = 9000;
    private static final int LAST_PULSE_ID = 9999;

    private final StandInServer server;

    BoardRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "boards/{board_id}/board_data", true, this::boardData);
        server.route("GET", "boards/{board_id}/positions_data", true, this::positionsData);
        server.route("PUT", "boards/update_project", true, this::renamePulse);
        server.route("POST", "boards/create_project", true, this::createPulse);
        server.route("DELETE", "projects/{pulse_id}", true, this::deletePulse);
        server.route("POST", "boards/{board_id}/groups", true, this::createGroup);
        server.route("PUT", "boards/{board_id}/groups/{group_id}", true, this::updateGroup);
        server.route("DELETE", "boards/{board_id}/groups/{group_id}", true, this::deleteGroup);
        server.route("POST", "boards/{board_id}/columns", true, this::createColumn);
        server.route("PUT", "boards/{board_id}/columns/{column_id}", true, this::updateColumn);
        server.route("DELETE", "boards/{board_id}/columns/{column_id}", true, this::deleteColumn);
        server.route("PUT", "boards/{board_id}/columns/{column_id}/value/{pulse_id}", true, this::setCellValue);
    }

    // ---- data access ----

    private JsonObject account(Request r) {
        return server.account(r.account);
    }

    /** The account's board entry (kind, owners, subscribers), or null. */
    private JsonObject board(Request r, String boardId) {
        for (JsonElement b : account(r).getAsJsonArray("boards")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(boardId)) return b.getAsJsonObject();
        }
        return null;
    }

    private JsonObject contents(Request r, String boardId) {
        JsonObject all = account(r).getAsJsonObject("board_contents");
        return all == null || !all.has(boardId) ? null : all.getAsJsonObject(boardId);
    }

    /** The user's rights on the board (20, 10 or 0), or -1 if the user may not see it. */
    private int permission(JsonObject board, int userId) {
        if (AccountRoutes.contains(board.getAsJsonArray("owner_ids"), userId)) return STRUCTURE_AND_CONTENT;
        if (AccountRoutes.contains(board.getAsJsonArray("subscriber_ids"), userId)) return CONTENT_ONLY;
        return AccountRoutes.canSee(board, userId) ? READ_ONLY : -1;
    }

    /** A board request's board: 404 if it is unknown or hidden from the user, 403 below the needed rights. */
    private Response check(Request r, String boardId, int needed) {
        JsonObject board = boardId == null ? null : board(r, boardId);
        if (board == null || contents(r, boardId) == null) return error(404, "no such board");
        int permission = permission(board, r.userId());
        if (permission < 0) return error(404, "no such board");
        if (permission < needed) return error(403, "you can't edit this board");
        return null;
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean removeById(JsonArray items, String id) {
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("id").getAsString().equals(id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** Publishes {"type": type, "data": data}, the payload of add, change and delete, on the board's channel. */
    private void publish(Request r, String boardId, String event, String type, JsonElement data) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", type);
        payload.add("data", data);
        server.pusher().publish(r, boardId, event, payload);
    }

    private static JsonObject idOf(String id) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    /** The board whose contents hold the pulse, or null. */
    private String boardOfPulse(Request r, String pulseId) {
        JsonObject all = account(r).getAsJsonObject("board_contents");
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (byId(e.getValue().getAsJsonObject().getAsJsonArray("pulses"), pulseId) != null) return e.getKey();
        }
        return null;
    }

    // ---- answers ----

    /** A pulse as the app's PulseParser reads it: the stored fields, its board and its cells. */
    private JsonObject pulseOut(Request r, String boardId, JsonObject pulse, JsonObject contents) {
        JsonObject out = pulse.deepCopy();
        out.addProperty("board_id", Long.parseLong(boardId));
        if (!out.has("updates_count")) out.addProperty("updates_count", 0);
        JsonObject values = new JsonObject();
        for (Map.Entry<String, JsonElement> cell : pulse.getAsJsonObject("column_values").entrySet()) {
            JsonObject column = byId(contents.getAsJsonArray("columns"), cell.getKey());
            if (column == null) continue;
            values.add(cell.getKey(), cellOut(r, column, cell.getValue()));
        }
        out.add("column_values", values);
        return out;
    }

    /** A person cell names the user by id; the answer adds what the app shows of the user. */
    private JsonElement cellOut(Request r, JsonObject column, JsonElement value) {
        if (!"person".equals(column.get("type").getAsString()) || !value.isJsonObject()) return value.deepCopy();
        JsonObject user = server.user(r.account, value.getAsJsonObject().get("id").getAsInt());
        if (user == null) return JsonNull.INSTANCE;
        JsonObject person = new JsonObject();
        for (String key : new String[]{"id", "name", "photo_url", "is_guest"}) person.add(key, user.get(key));
        return person;
    }

    private Response boardData(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, READ_ONLY);
        if (refused != null) return refused;
        JsonObject board = board(r, boardId);
        JsonObject contents = contents(r, boardId);
        JsonObject data = new JsonObject();
        data.add("groups", contents.getAsJsonArray("groups").deepCopy());
        data.add("columns", contents.getAsJsonArray("columns").deepCopy());
        JsonArray pulses = new JsonArray();
        for (JsonElement p : contents.getAsJsonArray("pulses")) {
            pulses.add(pulseOut(r, boardId, p.getAsJsonObject(), contents));
        }
        data.add("pulses", pulses);
        data.add("board_tags", contents.getAsJsonObject("board_tags").deepCopy());

        JsonObject body = new JsonObject();
        body.add("id", board.get("id"));
        body.add("name", board.get("name"));
        body.add("board_kind", board.get("kind"));
        body.addProperty("subscribed", AccountRoutes.contains(board.getAsJsonArray("subscriber_ids"), r.userId()));
        body.addProperty("user_permissions", permission(board, r.userId()));
        body.addProperty("is_current_user_owner", AccountRoutes.contains(board.getAsJsonArray("owner_ids"), r.userId()));
        body.add("board_data", data);
        return json(body);
    }

    /** Where every pulse and group stands: {"pulses": {id: pos}, "groups": {id: pos}}. */
    private Response positionsData(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, READ_ONLY);
        if (refused != null) return refused;
        JsonObject contents = contents(r, boardId);
        JsonObject pulses = new JsonObject();
        for (JsonElement p : contents.getAsJsonArray("pulses")) {
            pulses.add(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject().get("pos"));
        }
        JsonObject groups = new JsonObject();
        for (JsonElement g : contents.getAsJsonArray("groups")) {
            groups.add(g.getAsJsonObject().get("id").getAsString(), g.getAsJsonObject().get("pos"));
        }
        JsonObject body = new JsonObject();
        body.add("pulses", pulses);
        body.add("groups", groups);
        return json(body);
    }

    // ---- pulses ----

    private static boolean blank(JsonElement e) {
        return e == null || e.isJsonNull() || e.getAsString().trim().isEmpty();
    }

    /** Body {"id", "name"}: the pulse's new name; a blank name is refused. */
    private Response renamePulse(Request r) {
        JsonObject body = r.json();
        if (!body.has("id") || blank(body.get("name"))) return error(422, "a pulse needs a name");
        String pulseId = body.get("id").getAsString();
        String boardId = boardOfPulse(r, pulseId);
        if (boardId == null) return error(404, "no such pulse");
        Response refused = check(r, boardId, CONTENT_ONLY);
        if (refused != null) return refused;
        byId(contents(r, boardId).getAsJsonArray("pulses"), pulseId).addProperty("name", body.get("name").getAsString().trim());
        JsonObject change = new JsonObject();
        change.addProperty("pulse_id", pulseId);
        change.addProperty("name", body.get("name").getAsString().trim());
        server.pusher().publish(r, boardId, "project_name_change", change);
        return status(200);
    }

    private int nextPulseId(Request r) {
        int max = FIRST_PULSE_ID;
        for (Map.Entry<String, JsonElement> e : account(r).getAsJsonObject("board_contents").entrySet()) {
            for (JsonElement p : e.getValue().getAsJsonObject().getAsJsonArray("pulses")) {
                max = Math.max(max, p.getAsJsonObject().get("id").getAsInt());
            }
        }
        if (max >= LAST_PULSE_ID) throw new IllegalStateException("no pulse ids left");
        return max + 1;
    }

    /** Body {"project": {name, board_id, group_id, pos}}: answers with the new pulse. */
    private Response createPulse(Request r) {
        JsonObject project = r.json().getAsJsonObject("project");
        if (project == null || blank(project.get("name"))) return error(422, "a pulse needs a name");
        String boardId = project.get("board_id").getAsString();
        Response refused = check(r, boardId, CONTENT_ONLY);
        if (refused != null) return refused;
        JsonObject contents = contents(r, boardId);
        String groupId = project.get("group_id").getAsString();
        if (byId(contents.getAsJsonArray("groups"), groupId) == null) return error(404, "no such group");
        JsonObject pulse = new JsonObject();
        pulse.addProperty("id", nextPulseId(r));
        pulse.addProperty("name", project.get("name").getAsString().trim());
        pulse.addProperty("group_id", groupId);
        pulse.add("pos", project.has("pos") && !project.get("pos").isJsonNull() ? project.get("pos") : nextPos(contents.getAsJsonArray("pulses")));
        pulse.addProperty("updates_count", 0);
        pulse.add("column_values", new JsonObject());
        contents.getAsJsonArray("pulses").add(pulse);
        publish(r, boardId, "add", "project", pulseOut(r, boardId, pulse, contents));
        return json(pulseOut(r, boardId, pulse, contents));
    }

    private static JsonElement nextPos(JsonArray items) {
        BigDecimal max = BigDecimal.ZERO;
        for (JsonElement e : items) max = max.max(e.getAsJsonObject().get("pos").getAsBigDecimal());
        return new JsonPrimitive(max.add(BigDecimal.ONE));
    }

    /** Archives (destroy=false) or deletes a pulse; either way the board no longer shows it. */
    private Response deletePulse(Request r) {
        String pulseId = r.param("pulse_id");
        String boardId = r.query.get("board_id");
        if (boardId == null || !pulseId.matches("\\d+")) return error(404, "no such pulse");
        Response refused = check(r, boardId, CONTENT_ONLY);
        if (refused != null) return refused;
        JsonObject contents = contents(r, boardId);
        JsonObject pulse = byId(contents.getAsJsonArray("pulses"), pulseId);
        if (pulse == null) return error(404, "no such pulse");
        removeById(contents.getAsJsonArray("pulses"), pulseId);
        if (!Boolean.parseBoolean(r.query.get("destroy"))) {
            if (!contents.has("archived_pulses")) contents.add("archived_pulses", new JsonArray());
            contents.getAsJsonArray("archived_pulses").add(pulse);
        }
        publish(r, boardId, "delete", "project", idOf(pulseId));
        return status(200);
    }

    // ---- groups ----

    private static String newId(JsonArray items, String title) {
        String base = title.trim().toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
        if (base.isEmpty()) base = "group";
        String id = base;
        for (int n = 2; byId(items, id) != null; n++) id = base + "_" + n;
        return id;
    }

    /** Body {title, pos, color}: answers with the new group, as the app's GroupData reads it. */
    private Response createGroup(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, STRUCTURE_AND_CONTENT);
        if (refused != null) return refused;
        JsonObject body = r.json();
        if (blank(body.get("title"))) return error(422, "a group needs a title");
        JsonArray groups = contents(r, boardId).getAsJsonArray("groups");
        JsonObject group = new JsonObject();
        group.addProperty("id", newId(groups, body.get("title").getAsString()));
        group.addProperty("title", body.get("title").getAsString().trim());
        group.add("color", body.has("color") && !body.get("color").isJsonNull() ? body.get("color") : new JsonPrimitive("#579bfc"));
        group.add("pos", body.has("pos") && !body.get("pos").isJsonNull() ? body.get("pos") : nextPos(groups));
        groups.add(group);
        server.pusher().publish(r, boardId, "board_groups_changed", group);
        return json(group.deepCopy());
    }

    /** Body with any of title, color and pos: answers with the group as changed. */
    private Response updateGroup(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, STRUCTURE_AND_CONTENT);
        if (refused != null) return refused;
        JsonObject group = byId(contents(r, boardId).getAsJsonArray("groups"), r.param("group_id"));
        if (group == null) return error(404, "no such group");
        JsonObject body = r.json();
        if (body.has("title") && blank(body.get("title"))) return error(422, "a group needs a title");
        if (body.has("title")) group.addProperty("title", body.get("title").getAsString().trim());
        if (body.has("color") && !body.get("color").isJsonNull()) group.add("color", body.get("color"));
        if (body.has("pos") && !body.get("pos").isJsonNull()) group.addProperty("pos", body.get("pos").getAsBigDecimal());
        server.pusher().publish(r, boardId, "board_groups_changed", group);
        return json(group.deepCopy());
    }

    /** Deletes the group and its pulses; a board keeps at least one group. */
    private Response deleteGroup(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, STRUCTURE_AND_CONTENT);
        if (refused != null) return refused;
        JsonObject contents = contents(r, boardId);
        String groupId = r.param("group_id");
        if (byId(contents.getAsJsonArray("groups"), groupId) == null) return error(404, "no such group");
        if (contents.getAsJsonArray("groups").size() == 1) return error(422, "a board keeps at least one group");
        removeById(contents.getAsJsonArray("groups"), groupId);
        for (Iterator<JsonElement> it = contents.getAsJsonArray("pulses").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("group_id").getAsString().equals(groupId)) it.remove();
        }
        server.pusher().publish(r, boardId, "board_groups_changed", idOf(groupId));
        return status(200);
    }

    // ---- columns ----

    private static final String[] COLUMN_TYPES = {"color", "person", "date", "numeric", "text", "timerange", "tag"};

    /** Body {type, title}: answers with the new column. */
    private Response createColumn(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, STRUCTURE_AND_CONTENT);
        if (refused != null) return refused;
        JsonObject body = r.json();
        String type = body.has("type") ? body.get("type").getAsString() : "";
        if (!Arrays.asList(COLUMN_TYPES).contains(type)) return error(422, "unknown column type");
        JsonArray columns = contents(r, boardId).getAsJsonArray("columns");
        String title = blank(body.get("title")) ? type : body.get("title").getAsString().trim();
        JsonObject column = new JsonObject();
        column.addProperty("id", newId(columns, title));
        column.addProperty("title", title);
        column.addProperty("type", type);
        if (type.equals("color")) {
            // A new status column gets the account's statuses, unnamed, in their usual order.
            JsonObject labels = new JsonObject();
            JsonObject positions = new JsonObject();
            for (Map.Entry<String, JsonElement> s : server.data().getAsJsonObject("global_settings").getAsJsonObject("statuses").entrySet()) {
                labels.addProperty(s.getKey(), "");
                positions.add(s.getKey(), s.getValue().getAsJsonObject().get("pos"));
            }
            column.add("labels", labels);
            column.add("labels_positions", positions);
        } else if (type.equals("numeric")) {
            column.addProperty("function", "sum");
        }
        columns.add(column);
        publish(r, boardId, "add", "column", column);
        return json(column.deepCopy());
    }

    /**
     * Body with any of title, labels + labels_positions (status columns), unit {symbol,
     * custom_unit, direction} and function (number columns): answers with the column as changed.
     * Renaming needs content rights; the rest changes the board's structure.
     */
    private Response updateColumn(Request r) {
        String boardId = r.param("board_id");
        JsonObject body = r.json();
        boolean titleOnly = body.size() == 1 && body.has("title");
        Response refused = check(r, boardId, titleOnly ? CONTENT_ONLY : STRUCTURE_AND_CONTENT);
        if (refused != null) return refused;
        JsonObject column = byId(contents(r, boardId).getAsJsonArray("columns"), r.param("column_id"));
        if (column == null) return error(404, "no such column");
        String type = column.get("type").getAsString();
        if (body.has("title")) {
            if (blank(body.get("title"))) return error(422, "a column needs a title");
            column.addProperty("title", body.get("title").getAsString().trim());
        }
        if (body.has("labels")) {
            if (!type.equals("color")) return error(422, "only status columns have labels");
            column.add("labels", body.get("labels"));
            if (body.has("labels_positions")) column.add("labels_positions", body.get("labels_positions"));
        }
        if (body.has("unit") || body.has("function")) {
            if (!type.equals("numeric")) return error(422, "only number columns have a unit and function");
            if (body.has("unit")) column.add("unit", body.get("unit"));
            if (body.has("function")) {
                String function = body.get("function").getAsString();
                if (!Arrays.asList("sum", "average", "median", "min", "max", "count", "none").contains(function)) {
                    return error(422, "unknown function");
                }
                column.addProperty("function", function);
            }
        }
        publish(r, boardId, "change", "column", column);
        return json(column.deepCopy());
    }

    /** Deletes the column and its cells. */
    private Response deleteColumn(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, STRUCTURE_AND_CONTENT);
        if (refused != null) return refused;
        JsonObject contents = contents(r, boardId);
        String columnId = r.param("column_id");
        if (!removeById(contents.getAsJsonArray("columns"), columnId)) return error(404, "no such column");
        for (JsonElement p : contents.getAsJsonArray("pulses")) {
            p.getAsJsonObject().getAsJsonObject("column_values").remove(columnId);
        }
        publish(r, boardId, "delete", "column", idOf(columnId));
        return status(200);
    }

    // ---- cells ----

    /**
     * Body {"value": ...} in the shape the column's cells are read in; an empty value (null, an
     * empty object, or a date cell without date) clears the cell. Person cells keep only the id.
     */
    private Response setCellValue(Request r) {
        String boardId = r.param("board_id");
        Response refused = check(r, boardId, CONTENT_ONLY);
        if (refused != null) return refused;
        JsonObject contents = contents(r, boardId);
        JsonObject column = byId(contents.getAsJsonArray("columns"), r.param("column_id"));
        JsonObject pulse = byId(contents.getAsJsonArray("pulses"), r.param("pulse_id"));
        if (column == null || pulse == null) return error(404, "no such cell");
        JsonElement value = r.json().get("value");
        String type = column.get("type").getAsString();
        JsonObject values = pulse.getAsJsonObject("column_values");
        if (value == null || value.isJsonNull() || (value.isJsonObject() && value.getAsJsonObject().size() == 0)
                || (type.equals("date") && !value.getAsJsonObject().has("date"))) {
            values.remove(column.get("id").getAsString());
            publishCell(r, boardId, pulse, column, JsonNull.INSTANCE);
            return status(200);
        }
        switch (type) {
            case "person": {
                int userId = value.getAsJsonObject().get("id").getAsInt();
                if (server.user(r.account, userId) == null) return error(422, "no such user");
                JsonObject person = new JsonObject();
                person.addProperty("id", userId);
                value = person;
                break;
            }
            case "color":
                JsonElement index = value.getAsJsonObject().get("index");
                if (index == null || !column.getAsJsonObject("labels").has(index.getAsString())) return error(422, "no such label");
                break;
            case "numeric":
                try {
                    Double.parseDouble(value.getAsString());
                } catch (RuntimeException e) {
                    return error(422, "not a number");
                }
                break;
            case "tag":
                for (JsonElement id : value.getAsJsonObject().getAsJsonArray("tag_ids")) {
                    if (!contents.getAsJsonObject("board_tags").has(id.getAsString())) return error(422, "no such tag");
                }
                break;
            default:
                break;
        }
        values.add(column.get("id").getAsString(), value);
        publishCell(r, boardId, pulse, column, cellOut(r, column, value));
        return status(200);
    }

    /** column_value_set, whose whole payload the app reads: {pulse_id, id (the column's), value (as board_data shows it)}. */
    private void publishCell(Request r, String boardId, JsonObject pulse, JsonObject column, JsonElement value) {
        JsonObject change = new JsonObject();
        change.add("pulse_id", pulse.get("id"));
        change.add("id", column.get("id"));
        change.add("value", value);
        server.pusher().publish(r, boardId, "column_value_set", change);
    }
}
