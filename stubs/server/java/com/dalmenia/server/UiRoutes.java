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
 * Part of the server stand-in: inviting people by email (which emails can still be invited, and
 * the invitations). An account's "invitations" are the people invited by email who have not
 * joined yet.
 */
final class UiRoutes {

    private final StandInServer server;

    UiRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "filter_existing_users.json", true, this::filterExistingUsers);
        server.route("POST", "invite_members.json", true, this::inviteMembers);
    }

    private JsonArray invitations(String slug) {
        JsonObject account = server.account(slug);
        if (!account.has("invitations")) account.add("invitations", new JsonArray());
        return account.getAsJsonArray("invitations");
    }

    /** Whether the email is a user's of the account or was invited to it. */
    private boolean known(String slug, String email) {
        for (JsonElement u : server.users(slug)) {
            if (u.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return true;
        }
        for (JsonElement i : invitations(slug)) {
            if (i.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return true;
        }
        return false;
    }

    /** Of the emails asked about, those neither of a user nor invited: the ones that can be invited. */
    private Response filterExistingUsers(Request r) {
        JsonArray emails = r.json().getAsJsonArray("emails");
        if (emails == null) return error(422, "emails missing");
        JsonArray filtered = new JsonArray();
        for (JsonElement e : emails) {
            if (!known(r.account, e.getAsString())) filtered.add(e.getAsString());
        }
        JsonObject body = new JsonObject();
        body.add("filtered_emails", filtered);
        return json(body);
    }

    /** Invites each email not already a user's or invited, in the inviting user's name. */
    private Response inviteMembers(Request r) {
        JsonArray emails = r.json().getAsJsonArray("emails");
        if (emails == null || emails.size() == 0) return error(422, "emails missing");
        for (JsonElement e : emails) {
            String email = e.getAsString();
            if (!email.matches("[^@\\s]+@[^@\\s]+")) return error(422, "not an email: " + email);
            if (known(r.account, email)) continue;
            JsonObject invitation = new JsonObject();
            invitation.addProperty("email", email);
            invitation.addProperty("invited_by", r.userId());
            invitations(r.account).add(invitation);
        }
        return status(200);
    }
}
