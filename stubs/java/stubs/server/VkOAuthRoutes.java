package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in server (see StubServer): the VK OAuth server the sign-in kit posts to
 * ({@code /token} by grant: password (with a second factor for the users of "two_factor"), extend_token, exchange_token
 * (a silent token back), vk_external_auth, phone_confirmation_sid; {@code /check_silent_token}) and
 * the auth/account methods of the VK API the kit calls. State: VK users of the "vk" key; passwords,
 * partial tokens, silent tokens, the trusted silent-auth providers, the users whose phone must be checked,
 * the VK Connect config (age limits) and the outside services' accounts, app clients and issued codes
 * ({@code /external_oauth/authorize}, {@code /external_oauth/silent}) under "vkauth"; there too the phone
 * numbers of the device's Google account ({@code /google/phone_hints}, for Google's hint picker stand-in).
 */
final class VkOAuthRoutes {
    private VkOAuthRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/token", (s, r) -> StubServer.Response.json(token(s.state(), r.params)));
        server.routes().put("/check_silent_token", (s, r) -> StubServer.Response.json(checkSilentToken(s.state(), r.params)));
        // the outside services' sign-in pages (OK, MailRu, Sber ID) and MailRu's silent sign-in
        server.routes().put("/external_oauth/authorize", (s, r) -> StubServer.Response.json(externalAuthorize(s.state(), r.params)));
        server.routes().put("/external_oauth/silent", (s, r) -> StubServer.Response.json(externalSilent(s.state(), r.params)));
        // the device Google account's phone numbers, which Google's hint picker offers
        // the phone check service the libverify code check screen uses: a code sent to the phone, then checked
        server.routes().put("/libverify/start", (s, r) -> StubServer.Response.json(libverifyStart(s.state().getAsJsonObject("vk"), r.params)));
        server.routes().put("/libverify/check", (s, r) -> StubServer.Response.json(libverifyCheck(s.state().getAsJsonObject("vk"), r.params)));
        server.routes().put("/google/phone_hints", (s, r) -> StubServer.Response.json(vkauth(s.state().getAsJsonObject("vk")).getAsJsonArray("phone_hints")));
    }

    /** The VK API methods of the sign-in kit (called from VkApiRoutes' method switch). */
    static JsonElement method(JsonObject vk, String method, Map<String, String> p) throws VkApiRoutes.VkError {
        switch (method) {
            case "auth.getSilentAuthProviders":
                return items(vkauth(vk).getAsJsonArray("silent_auth_providers"));
            case "auth.getVkConnectConfig":
                return vkauth(vk).getAsJsonObject("connect_config");
            case "account.getProfileShortInfo": {
                JsonObject me = VkApiRoutes.user(vk, p);
                JsonObject r = new JsonObject();
                for (String k : new String[]{"first_name", "last_name", "phone", "email"}) if (me.has(k)) r.add(k, me.get(k));
                if (me.has("photo_100")) r.add("photo_200", me.get("photo_100"));
                return r;
            }
            case "photos.saveOwnerPhoto": {
                JsonObject me = VkApiRoutes.user(vk, p);
                me.addProperty("photo_100", VkApiRoutes.need(p, "photo"));
                return new com.google.gson.JsonPrimitive(1);
            }
            default:
                throw new VkApiRoutes.VkError(3, "Unknown method passed");
        }
    }

    /** Sends a new code for the phone check {@code sid} of {@code phone}: a session that holds it. */
    private static JsonObject libverifyStart(JsonObject vk, Map<String, String> p) {
        JsonObject v = VkApiRoutes.find(vk.getAsJsonArray("phone_validations"), "sid", p.getOrDefault("sid", ""));
        // the phone, or the login of the sign-in that asked for the check
        if (v == null || !(VkApiRoutes.str(v, "phone").equals(p.get("phone")) || v.has("login") && VkApiRoutes.str(v, "login").equals(p.get("phone"))))
            return error("invalid_request", "unknown_sid", "No phone check for the sid and phone");
        String sessionId = "lv-" + UUID.randomUUID();
        JsonObject session = new JsonObject();
        session.addProperty("session_id", sessionId);
        session.addProperty("sid", VkApiRoutes.str(v, "sid"));
        session.addProperty("code", String.valueOf(1000 + (sessionId.hashCode() & 0x7fff) % 9000));
        vkauth(vk).getAsJsonObject("libverify_sessions").add(sessionId, session);
        JsonObject r = new JsonObject();
        r.addProperty("session_id", sessionId);
        return r;
    }

    /** Checks the code of a session: the right one gives a token that proves the phone. */
    private static JsonObject libverifyCheck(JsonObject vk, Map<String, String> p) {
        JsonObject session = vkauth(vk).getAsJsonObject("libverify_sessions").getAsJsonObject(p.getOrDefault("session_id", ""));
        if (session == null) return error("invalid_request", "unknown_session", "No such session");
        if (!VkApiRoutes.str(session, "code").equals(p.get("code"))) return error("invalid_request", "incorrect_code", "Incorrect code");
        String token = "lvtoken-" + UUID.randomUUID();
        session.addProperty("token", token);
        VkApiRoutes.find(vk.getAsJsonArray("phone_validations"), "sid", VkApiRoutes.str(session, "sid")).addProperty("confirmed", true);
        JsonObject r = new JsonObject();
        r.addProperty("sid", VkApiRoutes.str(session, "sid"));
        r.addProperty("token", token);
        return r;
    }

    private static JsonObject vkauth(JsonObject vk) {
        return vk.getAsJsonObject("vkauth");
    }

    private static JsonObject items(JsonArray list) {
        JsonObject r = new JsonObject();
        r.addProperty("count", list.size());
        r.add("items", list);
        return r;
    }

    static JsonObject token(JsonObject state, Map<String, String> p) {
        JsonObject vk = state.getAsJsonObject("vk");
        JsonObject auth = vkauth(vk);
        String grant = p.getOrDefault("grant_type", "");
        JsonObject user;
        switch (grant) {
            case "password": {
                String login = p.getOrDefault("username", "");
                user = VkApiRoutes.userByField(vk, "email", login);
                if (user == null) user = VkApiRoutes.userByField(vk, "phone", login);
                JsonElement pass = user == null ? null : auth.getAsJsonObject("passwords").get(user.get("id").getAsString());
                if (pass == null || !pass.getAsString().equals(p.get("password")))
                    return error("invalid_client", "username_or_password_is_incorrect", "Username or password is incorrect");
                if (auth.getAsJsonArray("two_factor").contains(user.get("id"))) return secondFactor(vk, user, login, p);
                break;
            }
            case "extend_token": {
                JsonObject partial = auth.getAsJsonObject("partial_tokens").getAsJsonObject(p.getOrDefault("partial_token", ""));
                if (partial == null || !partial.get("extend_hash").getAsString().equals(p.get("extend_hash")))
                    return error("invalid_request", "invalid_partial_token", "The partial token is not valid");
                user = VkApiRoutes.userByField(vk, "id", partial.get("user_id").getAsString());
                JsonElement pass = auth.getAsJsonObject("passwords").get(user.get("id").getAsString());
                if (pass == null || !pass.getAsString().equals(p.get("password")))
                    return error("invalid_client", "password_is_incorrect", "Password is incorrect");
                auth.getAsJsonObject("partial_tokens").remove(p.get("partial_token"));
                break;
            }
            case "exchange_token": {
                try {
                    JsonObject ex = VkApiRoutes.exchange(vk, p.getOrDefault("exchange_token", ""));
                    user = VkApiRoutes.userByField(vk, "id", ex.get("user_id").getAsString());
                } catch (VkApiRoutes.VkError e) {
                    return error("invalid_request", "invalid_exchange_token", e.getMessage());
                }
                // a stored user comes back as a one-time silent token, which the app exchanges at its own server
                String uuid = UUID.randomUUID().toString();
                JsonObject r = new JsonObject();
                r.addProperty("silent_token", silentToken(auth, user, uuid));
                r.addProperty("silent_token_uuid", uuid);
                r.addProperty("silent_token_ttl", 600);
                return r;
            }
            case "vk_external_auth": {
                JsonObject issued = takeExternalCode(vk, p.getOrDefault("vk_external_code", ""), p.get("vk_service"),
                        p.get("vk_external_client_id"), p.get("vk_external_redirect_uri"), p.get("code_verifier"));
                if (issued == null) return error("invalid_request", "invalid_external_code", "The service's code is not valid");
                user = VkApiRoutes.userByField(vk, "id", issued.get("vk_user_id").getAsString());
                break;
            }
            case "phone_confirmation_sid": {
                // the phone check session the user confirmed (its code, or libverify's) signs in the user of its phone
                JsonObject v = VkApiRoutes.find(vk.getAsJsonArray("phone_validations"), "sid", p.getOrDefault("sid", ""));
                if (v == null || !v.has("confirmed") || !v.get("confirmed").getAsBoolean())
                    return error("invalid_request", "invalid_sid", "The phone is not confirmed in this session");
                user = VkApiRoutes.userByField(vk, "phone", VkApiRoutes.str(v, "phone"));
                if (user == null) return error("invalid_request", "unknown_phone", "No user has this phone");
                break;
            }
            default:
                return error("unsupported_grant_type", "unsupported_grant_type", "Unknown grant " + grant);
        }
        return answer(user);
    }

    static JsonObject checkSilentToken(JsonObject state, Map<String, String> p) {
        JsonObject vk = state.getAsJsonObject("vk");
        JsonObject silent = vkauth(vk).getAsJsonObject("silent_tokens");
        JsonObject issued = silent.getAsJsonObject(p.getOrDefault("token", ""));
        if (issued == null || !issued.get("uuid").getAsString().equals(p.get("uuid")))
            return error("invalid_request", "invalid_silent_token", "The silent token is not valid");
        silent.remove(p.get("token"));
        JsonObject user = VkApiRoutes.userByField(vk, "id", issued.get("user_id").getAsString());
        JsonArray mustCheck = vkauth(vk).getAsJsonArray("phone_check_required");
        if (mustCheck.contains(user.get("id")) && !p.getOrDefault("skipped_steps", "").contains("phone_validation")) {
            // the phone must be checked first: a check session, and a new silent token to put the check off
            String sid = "sid-" + UUID.randomUUID();
            JsonObject validation = new JsonObject();
            validation.addProperty("sid", sid);
            validation.add("phone", user.get("phone"));
            validation.addProperty("code", String.valueOf(1000 + (sid.hashCode() & 0x7fff) % 9000));
            vk.getAsJsonArray("phone_validations").add(validation);
            String later = silentToken(vkauth(vk), user, p.get("uuid"));
            JsonObject r = error("need_validation", "phone_validation_required", "The phone must be checked");
            r.addProperty("validation_sid", sid);
            String phone = user.get("phone").getAsString();
            r.addProperty("phone_mask", phone.substring(0, 2) + "*******" + phone.substring(phone.length() - 2));
            r.addProperty("silent_token", later);
            r.addProperty("silent_token_uuid", p.get("uuid"));
            r.addProperty("silent_token_ttl", 600);
            return r;
        }
        return answer(user);
    }

    /**
     * The second factor of a password sign-in: a phone check session with a code sent to the user's phone, by
     * libverify when the app says it can check that way ({@code libverify_support}), else by SMS.
     */
    private static JsonObject secondFactor(JsonObject vk, JsonObject user, String login, Map<String, String> p) {
        String sid = "sid-" + UUID.randomUUID();
        JsonObject validation = new JsonObject();
        validation.addProperty("sid", sid);
        validation.add("phone", user.get("phone"));
        validation.addProperty("login", login);
        validation.addProperty("code", String.valueOf(1000 + (sid.hashCode() & 0x7fff) % 9000));
        vk.getAsJsonArray("phone_validations").add(validation);
        JsonObject r = error("need_validation", "2fa", "The phone must confirm the sign-in");
        r.addProperty("validation_type", "1".equals(p.get("libverify_support")) ? "2fa_libverify" : "2fa_sms");
        r.addProperty("validation_sid", sid);
        String phone = user.get("phone").getAsString();
        r.addProperty("phone_mask", phone.substring(0, 2) + "*******" + phone.substring(phone.length() - 2));
        return r;
    }

    /** A new one-time silent token of the user for the device's uuid (checked by /check_silent_token, or the app's server). */
    private static String silentToken(JsonObject auth, JsonObject user, String uuid) {
        String token = "silent-" + UUID.randomUUID();
        JsonObject issued = new JsonObject();
        issued.add("user_id", user.get("id"));
        issued.addProperty("uuid", uuid);
        auth.getAsJsonObject("silent_tokens").add(token, issued);
        return token;
    }

    /** The outside service's sign-in page: its account's login and password give a code for the app's client. */
    static JsonObject externalAuthorize(JsonObject state, Map<String, String> p) {
        JsonObject auth = vkauth(state.getAsJsonObject("vk"));
        String service = p.getOrDefault("service", "");
        JsonObject client = auth.getAsJsonObject("external_clients").getAsJsonObject(service);
        if (client == null || !client.get("client_id").getAsString().equals(p.get("client_id"))
                || !client.get("redirect_uri").getAsString().equals(p.get("redirect_uri")))
            return error("invalid_client", "unknown_client", "The app is not registered with " + service);
        JsonObject account = externalAccount(auth, service, "login", p.getOrDefault("login", ""));
        if (account == null || !account.get("password").getAsString().equals(p.get("password")))
            return error("invalid_client", "wrong_password", "Wrong login or password");
        return code(auth, service, p.get("client_id"), p.get("redirect_uri"), p.get("code_challenge"), account);
    }

    /** MailRu's silent sign-in of an account known by its phone: a code with its PKCE verifier. */
    static JsonObject externalSilent(JsonObject state, Map<String, String> p) {
        JsonObject auth = vkauth(state.getAsJsonObject("vk"));
        String service = p.getOrDefault("service", "");
        JsonObject client = auth.getAsJsonObject("external_clients").getAsJsonObject(service);
        JsonObject account = externalAccount(auth, service, "phone", p.getOrDefault("phone", ""));
        if (client == null || !client.get("client_id").getAsString().equals(p.get("client_id")) || account == null)
            return error("invalid_request", "no_silent_session", "No session for this phone");
        String verifier = UUID.randomUUID().toString();
        JsonObject r = code(auth, service, p.get("client_id"), client.get("redirect_uri").getAsString(), s256(verifier), account);
        r.addProperty("code_verifier", verifier);
        return r;
    }

    private static JsonObject externalAccount(JsonObject auth, String service, String field, String value) {
        JsonArray accounts = auth.getAsJsonObject("external_accounts").getAsJsonArray(service);
        if (accounts == null) return null;
        for (JsonElement a : accounts) {
            JsonObject o = a.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static JsonObject code(JsonObject auth, String service, String clientId, String redirectUri, String challenge, JsonObject account) {
        String code = UUID.randomUUID().toString();
        JsonObject issued = new JsonObject();
        issued.addProperty("service", service);
        issued.addProperty("client_id", clientId);
        issued.addProperty("redirect_uri", redirectUri);
        if (challenge != null) issued.addProperty("code_challenge", challenge);
        issued.add("vk_user_id", account.get("vk_user_id"));
        auth.getAsJsonObject("external_codes").add(code, issued);
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        return r;
    }

    /** The issued code of the service for the app's client (and its PKCE verifier), used up; null when it is not one. */
    static JsonObject takeExternalCode(JsonObject vk, String code, String service, String clientId, String redirectUri, String verifier) {
        JsonObject codes = vkauth(vk).getAsJsonObject("external_codes");
        JsonObject issued = codes.getAsJsonObject(code);
        if (issued == null || !issued.get("service").getAsString().equals(service)
                || !issued.get("client_id").getAsString().equals(clientId)
                || !issued.get("redirect_uri").getAsString().equals(redirectUri)
                || (issued.has("code_challenge") && !issued.get("code_challenge").getAsString().equals(s256(verifier == null ? "" : verifier))))
            return null;
        codes.remove(code);
        return issued;
    }

    /** PKCE's S256: the verifier's SHA-256, base64url without padding. */
    private static String s256(String verifier) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject answer(JsonObject user) {
        JsonObject r = new JsonObject();
        r.add("access_token", user.get("token"));
        r.add("user_id", user.get("id"));
        r.addProperty("expires_in", 0);
        r.addProperty("secret", UUID.randomUUID().toString());
        return r;
    }

    private static JsonObject error(String error, String type, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("error_type", type);
        r.addProperty("error_description", description);
        return r;
    }
}
