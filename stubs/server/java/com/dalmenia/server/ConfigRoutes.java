package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;
import static com.dalmenia.server.StandInServer.status;

/**
 * Part of the server stand-in: rate-us, block and trial screens and A/B tests.
 *
 * Per account (config.json): "trial_resets_left" (how often an ended trial may still be started
 * again), "should_block_dalmenia_app" (this app is blocked for the account), and the ratings users
 * sent ("app_rates"). Top level: "visitor_ab_tests", the tests a visitor is put in before log-in.
 */
final class ConfigRoutes {

    private final StandInServer server;

    ConfigRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "app_rates", true, this::rate);
        server.route("GET", "should_block_dalmenia_app", true, this::shouldBlock);
        server.route("POST", "reset_trial", true, this::resetTrial);
        server.route("GET", "visitor_ab_tests", false, this::visitorTests);
    }

    /** Keeps the user's rating; stars must be 1 to 5. */
    private Response rate(Request r) {
        JsonObject body = r.json();
        int stars = body.has("stars") ? body.get("stars").getAsInt() : 0;
        if (stars < 1 || stars > 5) return error(422, "stars must be 1 to 5");
        JsonObject rate = new JsonObject();
        rate.addProperty("user_id", r.userId());
        rate.addProperty("stars", stars);
        rate.addProperty("comment", body.has("comment") && !body.get("comment").isJsonNull() ? body.get("comment").getAsString() : "");
        rate.addProperty("send_ticket", body.has("send_ticket") && body.get("send_ticket").getAsBoolean());
        JsonObject account = server.account(r.account);
        if (!account.has("app_rates")) account.add("app_rates", new JsonArray());
        account.getAsJsonArray("app_rates").add(rate);
        return status(200);
    }

    /** Blocked when the global settings block this app, or the account's own flag does. */
    private Response shouldBlock(Request r) {
        JsonObject prefs = server.data().getAsJsonObject("global_settings").getAsJsonObject("monday_preferences");
        JsonObject account = server.account(r.account);
        boolean blocked = prefs.get("should_block_dalmenia").getAsBoolean()
                || account.has("should_block_dalmenia_app") && account.get("should_block_dalmenia_app").getAsBoolean();
        JsonObject body = new JsonObject();
        body.addProperty("should_block_dalmenia", blocked);
        return json(body);
    }

    /** Starts an ended trial again while the account has resets left; else 422. */
    private Response resetTrial(Request r) {
        JsonObject account = server.account(r.account);
        JsonObject details = account.getAsJsonObject("account");
        int left = account.has("trial_resets_left") ? account.get("trial_resets_left").getAsInt() : 0;
        if (!details.get("expired").getAsBoolean()) return error(422, "the trial has not ended");
        if (left <= 0) return error(422, "the trial can't be started again");
        account.addProperty("trial_resets_left", left - 1);
        details.addProperty("expired", false);
        return status(200);
    }

    /** Each test's variant for the visitor: the same visitor id always gets the same one. */
    private Response visitorTests(Request r) {
        String visitor = r.query.get("visitor_id");
        if (visitor == null || visitor.isEmpty()) return error(422, "visitor_id missing");
        int seed = Math.abs(Integer.parseInt(visitor));
        JsonObject tests = new JsonObject();
        for (JsonElement t : server.data().getAsJsonArray("visitor_ab_tests")) {
            JsonArray variants = t.getAsJsonObject().getAsJsonArray("variants");
            tests.add(t.getAsJsonObject().get("name").getAsString(), variants.get(seed % variants.size()));
        }
        JsonObject body = new JsonObject();
        body.add("ab_tests", tests);
        return json(body);
    }
}
