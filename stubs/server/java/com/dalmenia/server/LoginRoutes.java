/*
 * Each handler reads and changes the server's shared JSON data in place, and sign-up runs as
 * signup, then is_numeric_token_valid or accept_numeric_invitation_token, then slug_suggestions
 * and invitation_update, of which only the last writes the hosts, drops the pending sign-up and
 * logs the user in.
 */
package com.dalmenia.server;

import com.dalmenia.server.StandInServer.Request;
import com.dalmenia.server.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static com.dalmenia.server.AccountRoutes.errorCode;
import static com.dalmenia.server.StandInServer.error;
import static com.dalmenia.server.StandInServer.json;
import static com.dalmenia.server.StandInServer.status;

/**
 * Part of the server stand-in: sign-up and the rest of log-in (SSO sign-in with an identity
 * provider's token).
 *
 * Sign-up runs on the shared log-in host. Its pending sign-ups live in the data's "signups": the
 * email, the code mailed to it, wrong tries, and the invitation token the code is exchanged for.
 * Completing one creates an account of the chosen slug, empty like a new account is, with the new
 * user as its admin, and logs that user in.
 */
final class LoginRoutes {

    /** Wrong codes in a row after which the server asks for a pause. */
    private static final int MAX_WRONG_CODES = 3;
    private static final int COOLDOWN_SECONDS = 60;

    private final StandInServer server;

    LoginRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "auth/google_token_signin", false, this::tokenSignIn);
        server.route("POST", "signup", false, this::signup);
        server.route("POST", "resend_invitation_email", false, this::resendCode);
        server.route("GET", "auth/is_numeric_token_valid", false, this::isCodeValid);
        server.route("POST", "auth/accept_numeric_invitation_token", false, this::acceptCode);
        server.route("GET", "auth/slug_suggestions", false, this::slugSuggestions);
        server.route("POST", "auth/invitation_update", false, this::completeSignup);
    }

    private JsonObject accounts() {
        return server.data().getAsJsonObject("accounts");
    }

    /**
     * Signs in with the id token the account's identity provider gave the app (a JWT: its middle
     * part is base64url JSON naming the email). The email must be a user of the account and, when
     * the account names an SSO domain, of that domain (else error code 7).
     */
    private Response tokenSignIn(Request r) {
        JsonObject login = accounts().getAsJsonObject(r.account).getAsJsonObject("login");
        if (!login.has("sso_provider")) return error(403, "this account has no single sign-on");
        String email;
        try {
            String[] parts = r.json().get("token").getAsString().split("\\.");
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            email = new JsonParser().parse(payload).getAsJsonObject().get("email").getAsString();
        } catch (RuntimeException e) {
            return error(401, "invalid token");
        }
        if (login.has("sso_auth_domain") && !email.endsWith("@" + login.get("sso_auth_domain").getAsString())) {
            return errorCode(403, 7, "sign in with an account of " + login.get("sso_auth_domain").getAsString());
        }
        for (JsonElement u : server.users(r.account)) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(email) && user.get("enabled").getAsBoolean()) {
                return server.logIn(r.account, user.get("id").getAsInt(), status(200));
            }
        }
        return errorCode(401, 8, "no user with this email");
    }

    private JsonArray signups() {
        if (!server.data().has("signups")) server.data().add("signups", new JsonArray());
        return server.data().getAsJsonArray("signups");
    }

    private JsonObject signupById(String id) {
        for (JsonElement s : signups()) {
            if (s.getAsJsonObject().get("user_id").getAsString().equals(id)) return s.getAsJsonObject();
        }
        return null;
    }

    /** Mails a new six-digit code to the pending sign-up. */
    private static void mailCode(JsonObject signup) {
        // No mail is sent here: the code is only stored on the sign-up, and the count of wrong
        // tries goes back to 0, so every new code gets three fresh tries.
        signup.addProperty("numeric_token", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        signup.addProperty("wrong_codes", 0);
    }

    /** Starts a sign-up for the email (again, if one is pending) and mails it a code. */
    private Response signup(Request r) {
        JsonObject body = r.json();
        String email = body.has("email") ? body.get("email").getAsString().trim() : "";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(422, "invalid email");
        JsonObject signup = null;
        for (JsonElement s : signups()) {
            if (s.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) signup = s.getAsJsonObject();
        }
        if (signup == null) {
            signup = new JsonObject();
            signup.addProperty("user_id", String.valueOf(9000 + signups().size() + 1));
            signup.addProperty("email", email);
            signups().add(signup);
        }
        mailCode(signup);
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", signup.get("user_id").getAsInt());
        boolean digits = body.has("generate_digits") && body.get("generate_digits").getAsBoolean();
        answer.addProperty("six_digits", String.valueOf(digits));
        answer.add("validations", server.data().getAsJsonObject("signup_validations").deepCopy());
        return json(answer);
    }

    private Response resendCode(Request r) {
        JsonObject body = r.json();
        JsonObject signup = body.has("user_id") ? signupById(body.get("user_id").getAsString()) : null;
        if (signup == null || !signup.get("email").getAsString().equalsIgnoreCase(body.get("email").getAsString())) {
            return error(404, "no such sign-up");
        }
        mailCode(signup);
        return status(200);
    }

    /** Checks a code; wrong codes in a row answer with a pause. */
    private Response isCodeValid(Request r) {
        JsonObject signup = signupById(r.query.getOrDefault("user_id", ""));
        if (signup == null) return error(404, "no such sign-up");
        JsonObject body = new JsonObject();
        int wrong = signup.get("wrong_codes").getAsInt();
        boolean valid = wrong < MAX_WRONG_CODES && signup.get("numeric_token").getAsString().equals(r.query.get("numeric_token"));
        if (!valid && wrong < MAX_WRONG_CODES) signup.addProperty("wrong_codes", ++wrong);
        body.addProperty("valid", valid);
        body.addProperty("reason", valid ? "" : "wrong code");
        body.addProperty("cooldown_time_left_seconds", !valid && wrong >= MAX_WRONG_CODES ? COOLDOWN_SECONDS : 0);
        return json(body);
    }

    /** Exchanges a right code for the invitation token that completes the sign-up. */
    private Response acceptCode(Request r) {
        JsonObject body = r.json();
        JsonObject signup = body.has("user_id") ? signupById(body.get("user_id").getAsString()) : null;
        if (signup == null || !signup.get("numeric_token").getAsString().equals(body.get("numeric_token").getAsString())) {
            return error(401, "wrong code");
        }
        signup.addProperty("invitation_token", UUID.randomUUID().toString());
        JsonObject answer = new JsonObject();
        answer.add("invitation_token", signup.get("invitation_token"));
        return json(answer);
    }

    /** The name as a web address: lower case, runs of other characters as one dash. */
    static String slugOf(String name) {
        return name.trim().toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** Whether the name, as a web address, is free; with free alternatives. */
    private Response slugSuggestions(Request r) {
        String slug = slugOf(r.query.getOrDefault("name", ""));
        JsonObject body = new JsonObject();
        boolean free = !slug.isEmpty() && !accounts().has(slug) && !"auth".equals(slug);
        body.addProperty("perfect_suggestion_available", free);
        body.addProperty("perfect_suggestion", slug);
        JsonArray suggestions = new JsonArray();
        if (free) suggestions.add(slug);
        for (String candidate : new String[]{slug + "-team", slug + "-hq"}) {
            if (!slug.isEmpty() && !accounts().has(candidate)) suggestions.add(candidate);
        }
        body.add("suggestions", suggestions);
        return json(body);
    }

    /**
     * Completes the sign-up the invitation token names: creates the account with the slug and the
     * user as its first admin, and logs that user in.
     */
    private Response completeSignup(Request r) {
        JsonObject body = r.json();
        JsonObject userPart = body.getAsJsonObject("user");
        JsonObject accountPart = body.getAsJsonObject("account");
        JsonObject signup = null;
        for (JsonElement s : signups()) {
            JsonElement token = s.getAsJsonObject().get("invitation_token");
            if (token != null && token.getAsString().equals(userPart.get("invitation_token").getAsString())) {
                signup = s.getAsJsonObject();
            }
        }
        if (signup == null) return error(401, "invalid invitation");
        String slug = accountPart.get("slug").getAsString();
        if (!slug.equals(slugOf(slug)) || accounts().has(slug) || "auth".equals(slug)) {
            return error(422, "this web address is taken");
        }

        int accountId = 0;
        for (Map.Entry<String, JsonElement> a : accounts().entrySet()) {
            accountId = Math.max(accountId, a.getValue().getAsJsonObject().getAsJsonObject("account").get("id").getAsInt());
        }
        JsonObject account = emptyAccount();
        JsonObject login = new JsonObject();
        login.addProperty("sso_restrictions", "none");
        login.addProperty("otp_required", false);
        account.add("login", login);
        JsonObject details = new JsonObject();
        details.addProperty("id", accountId + 1);
        details.add("name", accountPart.get("name"));
        details.addProperty("logo", "");
        details.addProperty("planId", 1);
        details.addProperty("createdAt", java.time.Instant.now().toString().replaceAll("\\.\\d+", ""));
        details.addProperty("premium", false);
        details.addProperty("expired", false);
        details.add("authDomains", new JsonArray());
        details.add("team_size", accountPart.get("team_size"));
        account.add("account", details);

        JsonObject user = new JsonObject();
        user.addProperty("id", 1);
        user.add("name", userPart.get("name"));
        user.add("email", signup.get("email"));
        user.add("password", userPart.get("password"));
        user.addProperty("title", "");
        user.addProperty("photo_url", "");
        user.addProperty("big_photo_url", "");
        user.addProperty("is_admin", true);
        user.addProperty("is_guest", false);
        user.addProperty("enabled", true);
        user.addProperty("serial_number", 1);
        user.addProperty("logged_in_from_desktop", false);
        user.addProperty("phone", "");
        user.addProperty("mobile_phone", "");
        user.addProperty("skype", "");
        user.addProperty("location", "");
        user.addProperty("birthday", "");
        user.addProperty("created_at", details.get("createdAt").getAsString());
        user.add("custom_field_values", new JsonArray());
        account.getAsJsonArray("users").add(user);
        accounts().add(slug, account);
        server.writeHosts();
        signups().remove(signup);
        return server.logIn(slug, 1, status(200));
    }

    /**
     * An account with nothing in it yet: the parts every account has (users, teams, boards and
     * the parts of each feature), empty.
     */
    private JsonObject emptyAccount() {
        JsonObject model = accounts().getAsJsonObject("acme");
        JsonObject account = new JsonObject();
        for (Map.Entry<String, JsonElement> part : model.entrySet()) {
            if (part.getValue().isJsonArray()) account.add(part.getKey(), new JsonArray());
            else if (part.getValue().isJsonObject()) account.add(part.getKey(), new JsonObject());
        }
        return account;
    }
}
