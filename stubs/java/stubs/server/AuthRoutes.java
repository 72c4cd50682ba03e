package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the stand-in server (see StubServer): sign-in at the mail account server and VK Connect,
 * over the "mail" accounts and sessions and the "auth" key (OAuth clients, VK users and the mail
 * logins bound to them, the device's VK user; codes and tokens made on the way).
 * <ul>
 * <li>POST /api/v1/oauth2/code login, password, client_id: {code, login}, 401 for a wrong password</li>
 * <li>POST /api/v1/oauth2/connect login, password, client_id: makes the account, then as /code; 409 if it exists</li>
 * <li>POST /api/v1/oauth2/token grant_type=authorization_code, code | grant_type=refresh_token,
 *     refresh_token: {access_token (a mail session), refresh_token, expires_in}</li>
 * <li>GET /vk/silent_auth: a one-time silent token of the device's VK user, {silent_token, uuid}</li>
 * <li>POST /jsapi/oauth2/vk silent_token, uuid, client_id, header X-Mobile-App: {status, body: {token,
 *     vk_token, vk_user_id, accounts: [{auth_url, type "e", login, name, first_name, last_name}]}}</li>
 * <li>GET /api/v1/oauth2/agent token, login (the auth_url of an account): {status, body: {email,
 *     access_token, refresh_token}}</li>
 * </ul>
 */
final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/api/v1/oauth2/code", (s, r) -> code(s, r, false));
        server.routes().put("/api/v1/oauth2/connect", (s, r) -> code(s, r, true));
        server.routes().put("/api/v1/oauth2/token", AuthRoutes::token);
        server.routes().put("/vk/silent_auth", AuthRoutes::silentAuth);
        server.routes().put("/jsapi/oauth2/vk", AuthRoutes::vkToken);
        server.routes().put("/api/v1/oauth2/agent", AuthRoutes::sendAgent);
    }

    private static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    private static JsonArray arr(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonArray());
        return parent.getAsJsonArray(key);
    }

    private static JsonObject auth(StubServer server) {
        return obj(server.state(), "auth");
    }

    private static JsonObject mail(StubServer server) {
        return obj(server.state(), "mail");
    }

    private static StubServer.Response error(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return StubServer.Response.json(status, o);
    }

    private static boolean knownClient(StubServer server, String clientId) {
        for (JsonElement e : arr(auth(server), "clients")) {
            if (e.getAsJsonObject().get("client_id").getAsString().equals(clientId)) return true;
        }
        return false;
    }

    private static JsonObject account(StubServer server, String login) {
        for (JsonElement e : arr(mail(server), "accounts")) {
            if (e.getAsJsonObject().get("login").getAsString().equalsIgnoreCase(String.valueOf(login))) return e.getAsJsonObject();
        }
        return null;
    }

    private static StubServer.Response code(StubServer server, StubServer.Request request, boolean create) {
        if (!knownClient(server, request.param("client_id"))) return error(400, "unknown client");
        String login = request.param("login");
        String password = request.param("password");
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) return error(400, "login and password needed");
        JsonObject account = account(server, login);
        if (create) {
            if (account != null) return error(409, "account exists");
            account = new JsonObject();
            account.addProperty("login", login);
            account.addProperty("password", password);
            account.addProperty("name", login);
            arr(mail(server), "accounts").add(account);
        }
        if (account == null || !account.get("password").getAsString().equals(password)) return error(401, "wrong login or password");
        String code = UUID.randomUUID().toString();
        obj(auth(server), "codes").addProperty(code, account.get("login").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("login", account.get("login").getAsString());
        return StubServer.Response.json(o);
    }

    /** A new mail session for LOGIN, with a refresh token that renews it. */
    private static JsonObject session(StubServer server, String login) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        obj(mail(server), "sessions").addProperty(access, login);
        obj(auth(server), "refresh_tokens").addProperty(refresh, login);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", 3600);
        return o;
    }

    private static StubServer.Response token(StubServer server, StubServer.Request request) {
        String grant = String.valueOf(request.param("grant_type"));
        JsonObject store = obj(auth(server), "authorization_code".equals(grant) ? "codes" : "refresh_tokens");
        String key = "authorization_code".equals(grant) ? request.param("code") : request.param("refresh_token");
        if (!("authorization_code".equals(grant) || "refresh_token".equals(grant)) || key == null || !store.has(key)) {
            return error(400, "invalid grant");
        }
        String login = store.remove(key).getAsString();
        return StubServer.Response.json(session(server, login));
    }

    private static StubServer.Response silentAuth(StubServer server, StubServer.Request request) {
        JsonObject auth = auth(server);
        if (!auth.has("device_vk_user")) return error(404, "no VK profile on this device");
        String token = UUID.randomUUID().toString();
        String uuid = UUID.randomUUID().toString();
        JsonObject issued = new JsonObject();
        issued.addProperty("vk_id", auth.get("device_vk_user").getAsLong());
        issued.addProperty("uuid", uuid);
        obj(auth, "silent_tokens").add(token, issued);
        JsonObject o = new JsonObject();
        o.addProperty("silent_token", token);
        o.addProperty("uuid", uuid);
        return StubServer.Response.json(o);
    }

    private static StubServer.Response vkToken(StubServer server, StubServer.Request request) {
        if (request.headers.get("x-mobile-app") == null) return error(403, "no app header");
        if (!knownClient(server, request.param("client_id"))) return error(400, "unknown client");
        JsonObject silent = obj(auth(server), "silent_tokens");
        String token = request.param("silent_token");
        if (token == null || !silent.has(token)
                || !silent.getAsJsonObject(token).get("uuid").getAsString().equals(request.param("uuid"))) {
            return error(401, "bad silent token");
        }
        long vkId = silent.remove(token).getAsJsonObject().get("vk_id").getAsLong();
        JsonObject user = null;
        for (JsonElement e : arr(auth(server), "vk_users")) {
            if (e.getAsJsonObject().get("id").getAsLong() == vkId) user = e.getAsJsonObject();
        }
        if (user == null) return error(404, "no such VK user");
        String bindToken = UUID.randomUUID().toString();
        JsonArray accounts = new JsonArray();
        for (JsonElement login : arr(user, "mail")) {
            JsonObject mailAccount = account(server, login.getAsString());
            if (mailAccount == null) continue;
            JsonObject a = new JsonObject();
            a.addProperty("auth_url", server.baseUrl() + "/api/v1/oauth2/agent?token=" + bindToken + "&login=" + login.getAsString());
            a.addProperty("type", "e");
            a.addProperty("login", login.getAsString());
            a.addProperty("name", mailAccount.get("name").getAsString());
            a.addProperty("first_name", user.get("first_name").getAsString());
            a.addProperty("last_name", user.get("last_name").getAsString());
            accounts.add(a);
        }
        JsonObject binds = obj(auth(server), "bind_tokens");
        binds.add(bindToken, arr(user, "mail").deepCopy());
        String vkToken = UUID.randomUUID().toString();
        obj(auth(server), "vk_tokens").addProperty(vkToken, vkId);
        JsonObject body = new JsonObject();
        body.addProperty("token", bindToken);
        body.addProperty("vk_token", vkToken);
        body.addProperty("vk_user_id", String.valueOf(vkId));
        body.add("accounts", accounts);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add("body", body);
        return StubServer.Response.json(o);
    }

    private static StubServer.Response sendAgent(StubServer server, StubServer.Request request) {
        JsonObject binds = obj(auth(server), "bind_tokens");
        String token = request.param("token");
        String login = request.param("login");
        JsonObject o = new JsonObject();
        if (token == null || !binds.has(token) || !binds.getAsJsonArray(token).toString().contains("\"" + login + "\"")) {
            o.addProperty("status", "fail");
            o.addProperty("code", "badtoken");
            return StubServer.Response.json(o);
        }
        binds.remove(token);
        JsonObject body = session(server, login);
        body.addProperty("email", login);
        o.addProperty("status", "ok");
        o.add("body", body);
        return StubServer.Response.json(o);
    }
}
