/*
 * Every handler works on the account's JSON in place and builds the pulses from the boards'
 * contents again on each call. A user reaches a post, reply or checklist only through visiblePost,
 * which checks the board of the post's pulse.
 */
package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dalmenia.server.AccountRoutes.canSee;
import static com.dalmenia.server.AccountRoutes.contains;
import static com.dalmenia.server.StandInServer.bytes;
import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;
import static com.dalmenia.server.StandInServer.status;

/**
 * Part of the server stand-in: inbox, feeds, posts, replies, attachments, mentions, checklists and info boxes.
 *
 * Data (stand-in/posts.json, per account): "posts", one list for
 * updates (parent_id 0) and their replies, each with its creator, body (with the app's
 * {mention}/{asset} tags), assets, checklist ids and per-user state: like_ids, watched_ids,
 * pinned_ids and closed (user id -> time the user closed it in the inbox); "checklists"
 * {id, post_id, title, tasks}; "collaboration_boxes" (info boxes, by project_id). The pulses are
 * the boards' (board.json's "board_contents"), and uploads the asset.json route's ("assets"). A user sees the
 * posts of the boards they can see; their inbox holds the updates of the boards they subscribe to.
 */
final class PostRoutes {

    private final StandInServer server;

    PostRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "inbox_posts", true, this::inboxPosts);
        server.route("GET", "inbox_boards", true, this::inboxBoards);
        server.route("POST", "inbox_mark_post", true, this::markPost);
        server.route("GET", "mark_posts_of_board", true, this::markPostsOfBoard);
        server.route("GET", "posts.json", true, this::feed);
        server.route("POST", "post.json", true, this::createPost);
        server.route("GET", "post_extended/{id}.json", true, this::postExtended);
        server.route("DELETE", "destroy_reply.json", true, this::destroyReply);
        server.route("GET", "pin/{id}.json", true, r -> toggle(r, "pinned_ids", true));
        server.route("GET", "unpin/{id}.json", true, r -> toggle(r, "pinned_ids", false));
        server.route("GET", "like/{id}.json", true, r -> toggle(r, "like_ids", true));
        server.route("GET", "unlike/{id}.json", true, r -> toggle(r, "like_ids", false));
        server.route("GET", "show_likes/{id}", true, r -> users(r, "like_ids"));
        server.route("GET", "show_watched/{id}", true, r -> users(r, "watched_ids"));
        server.route("GET", "project_search.json", true, this::projectSearch);
        server.route("GET", "single_post_view_template", true, this::template);
        server.route("POST", "checklists/{id}/bulk_edit_tasks", true, r -> bulkEdit(r, true));
        server.route("POST", "checklists/{id}/bulk_edit_check_state", true, r -> bulkEdit(r, false));
        server.route("POST", "checklists/{id}/checklist_tasks", true, this::createTask);
        server.route("PUT", "checklist/{id}/checklist_tasks/{task_id}", true, this::updateTask);
        server.route("DELETE", "checklist/{id}/checklist_tasks/{task_id}", true, this::deleteTask);
        server.route("GET", "projects/{id}/collaboration_boxes.json", true, this::infoBoxes);
    }

    // ---- data

    private JsonObject account(Request r) {
        return server.account(r.account);
    }

    private static JsonArray list(JsonObject account, String key) {
        if (!account.has(key)) account.add(key, new JsonArray());
        return account.getAsJsonArray(key);
    }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int nextId(JsonArray list, int floor) {
        int max = floor;
        for (JsonElement e : list) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The pulses of the account's boards, each as {id, name, board_id}: they live in the boards'
     * contents (board.json's "board_contents", keyed by board id), so a pulse added on a board can
     * be posted on at once.
     */
    private static List<JsonObject> pulses(JsonObject account) {
        List<JsonObject> pulses = new ArrayList<>();
        if (!account.has("board_contents")) return pulses;
        for (Map.Entry<String, JsonElement> board : account.getAsJsonObject("board_contents").entrySet()) {
            JsonObject contents = board.getValue().getAsJsonObject();
            if (!contents.has("pulses")) continue;
            for (JsonElement e : contents.getAsJsonArray("pulses")) {
                JsonObject pulse = new JsonObject();
                pulse.add("id", e.getAsJsonObject().get("id"));
                pulse.add("name", e.getAsJsonObject().get("name"));
                pulse.addProperty("board_id", Integer.parseInt(board.getKey()));
                pulses.add(pulse);
            }
        }
        return pulses;
    }

    private static JsonObject pulse(JsonObject account, int id) {
        for (JsonObject pulse : pulses(account)) if (pulse.get("id").getAsInt() == id) return pulse;
        return null;
    }

    private JsonObject boardOf(JsonObject account, JsonObject post) {
        JsonObject pulse = pulse(account, post.get("pulse_id").getAsInt());
        return pulse == null ? null : byId(list(account, "boards"), pulse.get("board_id").getAsInt());
    }

    /** The post or reply with this id if the user may see it (its board is theirs to see), else null. */
    private JsonObject visiblePost(Request r, int id) {
        JsonObject post = byId(list(account(r), "posts"), id);
        if (post == null) return null;
        JsonObject board = boardOf(account(r), post);
        return board != null && canSee(board, r.userId()) ? post : null;
    }

    private static boolean isUpdate(JsonObject post) {
        return post.get("parent_id").getAsInt() == 0;
    }

    private static final Comparator<JsonObject> NEWEST_FIRST =
            (a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString());

    private List<JsonObject> replies(JsonObject account, int postId) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonElement e : list(account, "posts")) {
            if (e.getAsJsonObject().get("parent_id").getAsInt() == postId) replies.add(e.getAsJsonObject());
        }
        replies.sort(NEWEST_FIRST.reversed());
        return replies;
    }

    // ---- answers in the shapes the app reads

    private JsonObject creator(Request r, int userId) {
        JsonObject user = server.user(r.account, userId);
        JsonObject creator = new JsonObject();
        creator.addProperty("id", userId);
        creator.add("name", user.get("name"));
        creator.add("photo_url", user.get("photo_url"));
        creator.add("is_guest", user.get("is_guest"));
        creator.add("is_owner", user.get("is_admin"));
        return creator;
    }

    /** What a post and a reply share: body, author, counts and the user's own like/pin. */
    private JsonObject common(Request r, JsonObject post) {
        int me = r.userId();
        JsonObject out = new JsonObject();
        out.add("id", post.get("id"));
        out.add("body", post.get("body"));
        out.add("created_at", post.get("created_at"));
        out.addProperty("url", "https://" + r.account + "." + StandInServer.DOMAIN + "/posts/" + post.get("id").getAsInt());
        out.add("creator", creator(r, post.get("creator_id").getAsInt()));
        out.addProperty("did_user_like", contains(post.getAsJsonArray("like_ids"), me));
        out.addProperty("likes_count", post.getAsJsonArray("like_ids").size());
        out.addProperty("watched_count", post.getAsJsonArray("watched_ids").size());
        out.addProperty("did_user_pin", contains(post.getAsJsonArray("pinned_ids"), me));
        out.add("assets", post.get("assets").deepCopy());
        return out;
    }

    private JsonObject postJson(Request r, JsonObject post) {
        JsonObject account = account(r);
        JsonObject pulse = pulse(account, post.get("pulse_id").getAsInt());
        JsonObject board = boardOf(account, post);
        JsonObject out = common(r, post);
        out.add("kind", post.get("kind"));
        out.addProperty("html_body", htmlBody(r, post));
        out.add("board_id", board.get("id"));
        out.add("board_name", board.get("name"));
        out.add("board_kind", board.get("kind"));
        out.add("item_id", pulse.get("id"));
        out.add("item_name", pulse.get("name"));
        out.addProperty("replies_count", replies(account, post.get("id").getAsInt()).size());
        JsonObject closed = post.getAsJsonObject("closed");
        String closedAt = closed.has(String.valueOf(r.userId())) ? closed.get(String.valueOf(r.userId())).getAsString() : null;
        out.addProperty("read_status", closedAt == null ? "open" : "closed");
        if (contains(board.getAsJsonArray("subscriber_ids"), r.userId())) {
            JsonObject inbox = new JsonObject();
            inbox.add("id", post.get("id"));
            inbox.addProperty("board_id", board.get("id").getAsString());
            inbox.add("pulse_id", pulse.get("id"));
            inbox.addProperty("closed_at", closedAt);
            out.add("inbox_data", inbox);
        }
        return out;
    }

    private JsonObject replyJson(Request r, JsonObject reply) {
        JsonObject out = common(r, reply);
        boolean own = reply.get("creator_id").getAsInt() == r.userId();
        out.addProperty("can_edit", own);
        out.addProperty("can_delete", own);
        out.addProperty("assets_count", reply.getAsJsonArray("assets").size());
        return out;
    }

    private static final Pattern TAG = Pattern.compile("\\{(mention|asset) ([a-z-]+)=([^}]+)\\}([^{]*)\\{/\\1\\}");

    /** The body as the web view shows it: tags become links, checklists follow as checklist: links. */
    private String htmlBody(Request r, JsonObject post) {
        String body = post.get("body").getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        Matcher m = TAG.matcher(body);
        StringBuffer html = new StringBuffer("<p>");
        while (m.find()) {
            String link;
            if (m.group(1).equals("mention")) {
                String kind = m.group(2).equals("team-id") ? "teams" : "users";
                link = "<a href=\"https://" + r.account + "." + StandInServer.DOMAIN + "/" + kind + "/" + m.group(3) + "\">@" + m.group(4) + "</a>";
            } else {
                link = "<a href=\"file:///" + m.group(4) + "\">" + m.group(4) + "</a>";
            }
            m.appendReplacement(html, Matcher.quoteReplacement(link));
        }
        m.appendTail(html);
        html.append("</p>");
        for (JsonElement id : post.getAsJsonArray("checklist_ids")) {
            JsonObject checklist = byId(list(account(r), "checklists"), id.getAsInt());
            if (checklist == null) continue;
            int done = 0;
            for (JsonElement t : checklist.getAsJsonArray("tasks")) if (t.getAsJsonObject().get("checked").getAsBoolean()) done++;
            html.append("<p><a href=\"checklist:").append(id.getAsInt()).append("\">").append(checklist.get("title").getAsString())
                    .append(" (").append(done).append("/").append(checklist.getAsJsonArray("tasks").size()).append(")</a></p>");
        }
        return html.toString();
    }

    private static JsonArray page(List<JsonObject> all, int page, int perPage) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, page * perPage); i < Math.min(all.size(), (page + 1) * perPage); i++) out.add(all.get(i));
        return out;
    }

    // ---- inbox

    /** The updates of the boards the user subscribes to, newest first; only_open leaves out those they closed. */
    private List<JsonObject> inbox(Request r, String boardId, boolean onlyOpen) {
        JsonObject account = account(r);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : list(account, "posts")) {
            JsonObject post = e.getAsJsonObject();
            JsonObject board = isUpdate(post) ? boardOf(account, post) : null;
            if (board == null || !contains(board.getAsJsonArray("subscriber_ids"), r.userId())) continue;
            if (boardId != null && !boardId.isEmpty() && !boardId.equals(board.get("id").getAsString())) continue;
            if (onlyOpen && post.getAsJsonObject("closed").has(String.valueOf(r.userId()))) continue;
            posts.add(post);
        }
        posts.sort(NEWEST_FIRST);
        return posts;
    }

    private Response inboxPosts(Request r) {
        int perPage = Math.max(1, intParam(r.query.get("per_page"), 25));
        int page = Math.max(1, intParam(r.query.get("page"), 1));
        List<JsonObject> all = inbox(r, r.query.get("board_id"), Boolean.parseBoolean(r.query.getOrDefault("only_open", "true")));
        JsonArray posts = new JsonArray();
        for (JsonElement e : page(all, page - 1, perPage)) posts.add(postJson(r, e.getAsJsonObject()));
        JsonObject result = new JsonObject();
        result.addProperty("total_count", all.size());
        result.addProperty("count", posts.size());
        result.addProperty("total_pages", (all.size() + perPage - 1) / perPage);
        result.add("posts", posts);
        JsonObject body = new JsonObject();
        body.add("result", result);
        return json(body);
    }

    private Response inboxBoards(Request r) {
        JsonArray boards = new JsonArray();
        for (JsonElement e : list(account(r), "boards")) {
            JsonObject board = e.getAsJsonObject();
            if (!contains(board.getAsJsonArray("subscriber_ids"), r.userId())) continue;
            JsonObject out = new JsonObject();
            out.addProperty("id", board.get("id").getAsString());
            out.add("name", board.get("name"));
            out.addProperty("count", inbox(r, board.get("id").getAsString(), true).size());
            out.add("kind", board.get("kind"));
            boards.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("boards", boards);
        return json(body);
    }

    private Response markPost(Request r) {
        JsonObject request = r.json();
        JsonObject post = request.has("post_ref_id") ? visiblePost(r, request.get("post_ref_id").getAsInt()) : null;
        if (post == null || !isUpdate(post)) return error(404, "no such post");
        JsonObject closed = post.getAsJsonObject("closed");
        if (Boolean.parseBoolean(request.get("close").getAsString())) {
            closed.addProperty(String.valueOf(r.userId()), now());
        } else {
            closed.remove(String.valueOf(r.userId()));
        }
        return status(200);
    }

    private Response markPostsOfBoard(Request r) {
        String boardId = r.query.get("board_id");
        JsonObject board = boardId == null ? null : byId(list(account(r), "boards"), intParam(boardId, -1));
        if (board == null || !contains(board.getAsJsonArray("subscriber_ids"), r.userId())) return error(404, "no such board");
        String time = now();
        for (JsonObject post : inbox(r, boardId, true)) post.getAsJsonObject("closed").addProperty(String.valueOf(r.userId()), time);
        return status(200);
    }

    // ---- feeds

    /** posts.json: filter[kind] all (every update the user can see, or one pulse's with filter[item_id]) or pinned; filter[page] counts from 0. */
    private Response feed(Request r) {
        JsonObject account = account(r);
        String kind = r.query.getOrDefault("filter[kind]", "all");
        int page = intParam(r.query.get("filter[page]"), 0);
        int limit = Math.max(1, intParam(r.query.get("filter[limit]"), 25));
        int pulseId = intParam(r.query.get("filter[item_id]"), 0);
        JsonObject pulse = null;
        if (pulseId != 0) {
            pulse = pulse(account, pulseId);
            JsonObject board = pulse == null ? null : byId(list(account, "boards"), pulse.get("board_id").getAsInt());
            if (board == null || !canSee(board, r.userId())) return error(404, "no such pulse");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : list(account, "posts")) {
            JsonObject post = e.getAsJsonObject();
            if (!isUpdate(post) || visiblePost(r, post.get("id").getAsInt()) == null) continue;
            if (pulseId != 0 && post.get("pulse_id").getAsInt() != pulseId) continue;
            if ("pinned".equals(kind) && !contains(post.getAsJsonArray("pinned_ids"), r.userId())) continue;
            all.add(post);
        }
        all.sort(NEWEST_FIRST);
        JsonArray posts = new JsonArray();
        for (JsonElement e : page(all, page, limit)) posts.add(postJson(r, e.getAsJsonObject()));
        JsonObject newsfeed = new JsonObject();
        newsfeed.add("posts", posts);
        JsonObject body = new JsonObject();
        body.add("newsfeed", newsfeed);
        if (pulse != null) {
            JsonObject info = new JsonObject();
            info.add("id", pulse.get("id"));
            info.add("name", pulse.get("name"));
            info.add("board_name", byId(list(account, "boards"), pulse.get("board_id").getAsInt()).get("name"));
            info.addProperty("updates_count", all.size());
            body.add("pulse", info);
        }
        return json(body);
    }

    // ---- posts and replies

    /** post.json: an update on post.item_id, or a reply to post.parent_id; asset_id lists uploaded assets. */
    private Response createPost(Request r) {
        JsonObject account = account(r);
        JsonObject request = r.json();
        JsonObject in = request.getAsJsonObject("post");
        if (in == null) return error(422, "post missing");
        String body = in.has("body") && !in.get("body").isJsonNull() ? in.get("body").getAsString() : "";
        JsonArray assets = assets(account, request.has("asset_id") ? request.get("asset_id").getAsString() : "");
        if (body.trim().isEmpty() && assets.size() == 0) return error(422, "the update is empty");

        JsonObject parent = null;
        int pulseId;
        if (in.has("parent_id") && !in.get("parent_id").isJsonNull()) {
            parent = visiblePost(r, in.get("parent_id").getAsInt());
            if (parent == null || !isUpdate(parent)) return error(404, "no such post");
            pulseId = parent.get("pulse_id").getAsInt();
        } else {
            JsonObject pulse = in.has("item_id") && !in.get("item_id").isJsonNull() ? pulse(account, in.get("item_id").getAsInt()) : null;
            JsonObject board = pulse == null ? null : byId(list(account, "boards"), pulse.get("board_id").getAsInt());
            if (board == null || !canSee(board, r.userId())) return error(422, "pick a pulse to post on");
            pulseId = pulse.get("id").getAsInt();
        }

        JsonArray posts = list(account, "posts");
        JsonObject post = new JsonObject();
        post.addProperty("id", nextId(posts, 9700));
        post.addProperty("pulse_id", pulseId);
        post.addProperty("parent_id", parent == null ? 0 : parent.get("id").getAsInt());
        post.addProperty("creator_id", r.userId());
        post.addProperty("kind", "update");
        post.addProperty("created_at", now());
        post.addProperty("body", body);
        post.add("mentions", request.has("mentions") ? parseList(request.get("mentions").getAsString()) : new JsonArray());
        post.add("checklist_ids", new JsonArray());
        post.add("like_ids", new JsonArray());
        JsonArray watched = new JsonArray();
        watched.add(r.userId());
        post.add("watched_ids", watched);
        post.add("pinned_ids", new JsonArray());
        post.add("closed", new JsonObject());
        post.add("assets", assets);
        posts.add(post);
        JsonArray uploads = account.has("assets") ? account.getAsJsonArray("assets") : new JsonArray();
        for (JsonElement asset : assets) {
            JsonObject upload = byId(uploads, Integer.parseInt(asset.getAsJsonObject().get("id").getAsString()));
            upload.addProperty("holder_type", "Post");
            upload.addProperty("holder_id", post.get("id").getAsString());
        }
        return json(parent == null ? postJson(r, post) : replyJson(r, post));
    }

    private static JsonArray parseList(String value) {
        try {
            JsonElement parsed = new JsonParser().parse(value);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /**
     * The assets "[3, 7]" names, from the uploads the asset.json route keeps (account "assets"), in
     * the shape of the app's Attachment.
     */
    private static JsonArray assets(JsonObject account, String ids) {
        JsonArray out = new JsonArray();
        JsonArray uploads = account.has("assets") ? account.getAsJsonArray("assets") : new JsonArray();
        for (JsonElement id : parseList(ids)) {
            if (!id.isJsonPrimitive()) continue;
            JsonObject upload = byId(uploads, id.getAsInt());
            if (upload == null) continue;
            JsonObject asset = new JsonObject();
            asset.addProperty("id", String.valueOf(id.getAsInt()));
            String name = firstString(upload, "resource_file_name", "file_name");
            String type = firstString(upload, "resource_content_type", "content_type");
            String url = firstString(upload, "url");
            boolean image = upload.has("is_image") ? upload.get("is_image").getAsBoolean() : type.startsWith("image");
            asset.addProperty("file_name", name);
            asset.addProperty("content_type", type);
            asset.addProperty("is_image", image);
            asset.addProperty("to_render", image);
            asset.addProperty("url", url);
            if (image) {
                for (String size : new String[]{"thumb", "big", "large", "original"}) {
                    JsonObject rendition = new JsonObject();
                    rendition.addProperty("url", url);
                    asset.add(size, rendition);
                }
            }
            out.add(asset);
        }
        return out;
    }

    private static String firstString(JsonObject o, String... keys) {
        for (String key : keys) if (o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        return "";
    }

    /** post_extended/{id}.json: the update, its replies and checklists; opening it marks it seen. */
    private Response postExtended(Request r) {
        JsonObject account = account(r);
        JsonObject post = visiblePost(r, intParam(r.param("id"), -1));
        if (post == null || !isUpdate(post)) return error(404, "no such post");
        if (!contains(post.getAsJsonArray("watched_ids"), r.userId())) post.getAsJsonArray("watched_ids").add(r.userId());

        JsonArray replies = new JsonArray();
        for (JsonObject reply : replies(account, post.get("id").getAsInt())) replies.add(replyJson(r, reply));
        JsonArray checklists = new JsonArray();
        for (JsonElement id : post.getAsJsonArray("checklist_ids")) {
            JsonObject checklist = byId(list(account, "checklists"), id.getAsInt());
            if (checklist != null) checklists.add(checklistJson(checklist));
        }
        JsonObject board = boardOf(account, post);
        boolean own = post.get("creator_id").getAsInt() == r.userId();
        JsonObject extended = new JsonObject();
        if (Boolean.parseBoolean(r.query.getOrDefault("with_parent_post", "false"))) extended.add("parent_post", postJson(r, post));
        extended.add("replies", replies);
        extended.add("checklists", checklists);
        extended.addProperty("can_edit_checklists", own);
        extended.addProperty("can_check_checklists", own || contains(board.getAsJsonArray("subscriber_ids"), r.userId()));
        JsonObject body = new JsonObject();
        body.add("post_extended", extended);
        return json(body);
    }

    private Response destroyReply(Request r) {
        JsonObject reply = visiblePost(r, intParam(r.query.get("id"), -1));
        if (reply == null || isUpdate(reply)) return error(404, "no such reply");
        if (reply.get("creator_id").getAsInt() != r.userId()) return error(403, "not your reply");
        list(account(r), "posts").remove(reply);
        return status(200);
    }

    /** like/unlike, pin/unpin: adds the user to or removes them from the post's list. */
    private Response toggle(Request r, String key, boolean add) {
        JsonObject post = visiblePost(r, intParam(r.param("id"), -1));
        if (post == null) return error(404, "no such post");
        JsonArray ids = post.getAsJsonArray(key);
        if (add && !contains(ids, r.userId())) ids.add(r.userId());
        if (!add) ids.remove(new JsonPrimitive(r.userId()));
        return status(200);
    }

    private Response users(Request r, String key) {
        JsonObject post = visiblePost(r, intParam(r.param("id"), -1));
        if (post == null) return error(404, "no such post");
        JsonArray users = new JsonArray();
        for (JsonElement id : post.getAsJsonArray(key)) {
            JsonObject user = server.user(r.account, id.getAsInt());
            JsonObject out = new JsonObject();
            out.add("id", user.get("id"));
            out.add("name", user.get("name"));
            out.add("photo_url", user.get("photo_url"));
            users.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("users", users);
        return json(body);
    }

    // ---- pulses

    /** project_search.json: the pulses of the boards the user can see whose name holds the term. */
    private Response projectSearch(Request r) {
        JsonObject account = account(r);
        String term = r.query.getOrDefault("term", "").toLowerCase(Locale.US);
        int page = Math.max(1, intParam(r.query.get("paginate[page]"), 1));
        int perPage = Math.max(1, intParam(r.query.get("paginate[per_page]"), 25));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pulse : pulses(account)) {
            JsonObject board = byId(list(account, "boards"), pulse.get("board_id").getAsInt());
            if (board == null || !canSee(board, r.userId())) continue;
            if (!pulse.get("name").getAsString().toLowerCase(Locale.US).contains(term)) continue;
            JsonObject out = new JsonObject();
            out.add("id", pulse.get("id"));
            out.add("name", pulse.get("name"));
            JsonObject boardOut = new JsonObject();
            boardOut.add("id", board.get("id"));
            boardOut.add("name", board.get("name"));
            boardOut.add("kind", board.get("kind"));
            out.add("board", boardOut);
            found.add(out);
        }
        JsonArray results = page(found, page - 1, perPage);
        JsonObject body = new JsonObject();
        body.add("results", results);
        body.addProperty("page", page);
        if (page * perPage < found.size()) body.addProperty("next_page", page + 1);
        else body.add("next_page", null);
        body.addProperty("count", results.size());
        body.addProperty("per_page", perPage);
        body.addProperty("total", found.size());
        return json(body);
    }

    private Response template(Request r) {
        String html = server.data().get("post_template").getAsString();
        return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- checklists

    private static JsonObject checklistJson(JsonObject checklist) {
        JsonArray tasks = new JsonArray();
        for (JsonElement e : checklist.getAsJsonArray("tasks")) tasks.add(taskJson(e.getAsJsonObject()));
        JsonObject out = new JsonObject();
        out.add("checklist_id", checklist.get("id"));
        out.add("tasks", tasks);
        return out;
    }

    private static JsonObject taskJson(JsonObject task) {
        JsonObject out = new JsonObject();
        out.add("id", task.get("id"));
        out.add("mobile_body", task.get("body"));
        out.add("checked", task.get("checked"));
        out.addProperty("local_id", task.get("id").getAsString());
        return out;
    }

    /** The checklist with the id if the user may see its post, else null. */
    private JsonObject checklist(Request r, int id) {
        JsonObject checklist = byId(list(account(r), "checklists"), id);
        return checklist == null || visiblePost(r, checklist.get("post_id").getAsInt()) == null ? null : checklist;
    }

    private boolean canEdit(Request r, JsonObject checklist) {
        return byId(list(account(r), "posts"), checklist.get("post_id").getAsInt()).get("creator_id").getAsInt() == r.userId();
    }

    private boolean canCheck(Request r, JsonObject checklist) {
        JsonObject post = byId(list(account(r), "posts"), checklist.get("post_id").getAsInt());
        return canEdit(r, checklist) || contains(boardOf(account(r), post).getAsJsonArray("subscriber_ids"), r.userId());
    }

    /**
     * bulk_edit_tasks (the post's author: create, delete and update tasks) and bulk_edit_check_state
     * (a board subscriber: only the checked state); answers per task and the post's new html body.
     */
    private Response bulkEdit(Request r, boolean all) {
        JsonObject checklist = checklist(r, intParam(r.param("id"), -1));
        if (checklist == null) return error(404, "no such checklist");
        if (all ? !canEdit(r, checklist) : !canCheck(r, checklist)) return error(403, "you cannot edit this checklist");
        JsonObject request = r.json();
        JsonArray tasks = checklist.getAsJsonArray("tasks");
        JsonObject body = new JsonObject();

        JsonArray updated = new JsonArray();
        for (JsonElement e : arrayOf(request, "update_check_tasks")) {
            JsonObject change = e.getAsJsonObject();
            JsonObject task = byId(tasks, change.get("id").getAsInt());
            if (task != null) {
                task.add("checked", change.get("checked"));
                if (all && change.has("mobile_body")) task.add("body", change.get("mobile_body"));
            }
            JsonObject out = new JsonObject();
            out.add("id", change.get("id"));
            out.add("checked", task != null ? task.get("checked") : change.get("checked"));
            out.add("body_html", task != null ? task.get("body") : new JsonPrimitive(""));
            out.addProperty("success", task != null);
            updated.add(out);
        }
        JsonArray created = new JsonArray();
        JsonArray deleted = new JsonArray();
        if (all) {
            for (JsonElement e : arrayOf(request, "create_tasks")) {
                JsonObject change = e.getAsJsonObject();
                JsonObject task = new JsonObject();
                task.addProperty("id", nextId(tasks, checklist.get("id").getAsInt() * 10));
                task.add("body", change.get("mobile_body"));
                task.add("checked", change.get("checked"));
                tasks.add(task);
                JsonObject out = new JsonObject();
                out.add("local_id", change.get("local_id"));
                out.add("id", task.get("id"));
                out.add("checked", task.get("checked"));
                out.add("body_html", task.get("body"));
                out.addProperty("success", true);
                created.add(out);
            }
            for (JsonElement e : arrayOf(request, "delete_tasks")) {
                JsonObject task = byId(tasks, e.getAsJsonObject().get("id").getAsInt());
                if (task != null) tasks.remove(task);
                JsonObject out = new JsonObject();
                out.add("id", e.getAsJsonObject().get("id"));
                out.addProperty("error_msg", task == null ? "no such task" : "");
                out.addProperty("success", task != null);
                deleted.add(out);
            }
        }
        body.add("update_check_tasks", updated);
        body.add("create_tasks", created);
        body.add("delete_tasks", deleted);
        body.addProperty("post_html_body", htmlBody(r, byId(list(account(r), "posts"), checklist.get("post_id").getAsInt())));
        return json(body);
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private Response createTask(Request r) {
        JsonObject checklist = checklist(r, intParam(r.param("id"), -1));
        if (checklist == null) return error(404, "no such checklist");
        if (!canEdit(r, checklist)) return error(403, "you cannot edit this checklist");
        JsonObject in = r.json();
        JsonArray tasks = checklist.getAsJsonArray("tasks");
        JsonObject task = new JsonObject();
        task.addProperty("id", nextId(tasks, checklist.get("id").getAsInt() * 10));
        task.add("body", in.has("mobile_body") ? in.get("mobile_body") : new JsonPrimitive(""));
        task.addProperty("checked", in.has("checked") && in.get("checked").getAsBoolean());
        tasks.add(task);
        return json(taskJson(task));
    }

    private Response updateTask(Request r) {
        JsonObject checklist = checklist(r, intParam(r.param("id"), -1));
        JsonObject task = checklist == null ? null : byId(checklist.getAsJsonArray("tasks"), intParam(r.param("task_id"), -1));
        if (task == null) return error(404, "no such task");
        JsonObject in = r.json();
        if (in.has("mobile_body") && !canEdit(r, checklist)) return error(403, "you cannot edit this checklist");
        if (!canCheck(r, checklist)) return error(403, "you cannot edit this checklist");
        if (in.has("mobile_body")) task.add("body", in.get("mobile_body"));
        if (in.has("checked")) task.add("checked", in.get("checked"));
        return json(taskJson(task));
    }

    private Response deleteTask(Request r) {
        JsonObject checklist = checklist(r, intParam(r.param("id"), -1));
        JsonObject task = checklist == null ? null : byId(checklist.getAsJsonArray("tasks"), intParam(r.param("task_id"), -1));
        if (task == null) return error(404, "no such task");
        if (!canEdit(r, checklist)) return error(403, "you cannot edit this checklist");
        checklist.getAsJsonArray("tasks").remove(task);
        return status(200);
    }

    // ---- info boxes

    private Response infoBoxes(Request r) {
        JsonObject account = account(r);
        int pulseId = intParam(r.param("id"), -1);
        JsonObject pulse = pulse(account, pulseId);
        JsonObject board = pulse == null ? null : byId(list(account, "boards"), pulse.get("board_id").getAsInt());
        if (board == null || !canSee(board, r.userId())) return error(404, "no such pulse");
        JsonArray boxes = new JsonArray();
        for (JsonElement e : list(account, "collaboration_boxes")) {
            JsonObject box = e.getAsJsonObject();
            if (box.get("project_id").getAsInt() != pulseId) continue;
            JsonObject out = box.deepCopy();
            out.add("account_id", account.getAsJsonObject("account").get("id"));
            JsonObject editor = server.user(r.account, box.get("updated_by_user_id").getAsInt());
            JsonObject updatedBy = new JsonObject();
            updatedBy.add("id", editor.get("id"));
            updatedBy.add("name", editor.get("name"));
            updatedBy.add("photo", editor.get("photo_url"));
            out.add("updated_by", updatedBy);
            out.addProperty("can_edit", canSee(board, r.userId()) && contains(board.getAsJsonArray("subscriber_ids"), r.userId()));
            JsonObject data = box.getAsJsonObject("data");
            out.addProperty("assets_count", data.has("assets") ? data.getAsJsonArray("assets").size() : 0);
            out.addProperty("permissions", "everyone");
            out.addProperty("is_empty", false);
            boxes.add(out);
        }
        JsonObject body = new JsonObject();
        body.addProperty("collaboration_boxes_count", boxes.size());
        body.add("collaboration_boxes", boxes);
        return json(body);
    }
}
