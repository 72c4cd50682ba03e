package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Part of the stand-in server (see StubServer): binding a mail account to a VK account for the mini
 * apps, over the "mail" sessions and the "auth" VK users (each with the mail logins bound to it),
 * and the mini-app page itself.
 * <ul>
 * <li>POST /jsapi/vk/superapp access_token (a mail session), header X-Mobile-App: the VK user bound to
 *     the account: {status ok, body: {vk_access_token (the VK API's token of that user), vk_login "id{n}"}}; {status fail, code badlogin}
 *     when none is bound; 401 for an unknown session</li>
 * <li>POST /jsapi/vk/superapp/silent access_token, silent_token, uuid, header X-Mobile-App: binds the
 *     silent token's VK user (a token of the device's VK app, or one the VK OAuth gave the app) to the account and answers as above; code badlogin when that VK user is
 *     bound to another account, badtoken for a used or unknown silent token</li>
 * <li>GET /miniapp/...: the mini-app page (stubs/data/miniapp.html)</li>
 * </ul>
 */
final class BrowserRoutes {
    private BrowserRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/jsapi/vk/superapp/silent", (s, r) -> bind(s, r, true));
        server.routes().put("/jsapi/vk/superapp", (s, r) -> bind(s, r, false));
        server.routes().put("/miniapp/", BrowserRoutes::page);
    }

    private static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    private static JsonArray arr(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonArray());
        return parent.getAsJsonArray(key);
    }

    private static StubServer.Response status(String status, String code, JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (code != null) o.addProperty("code", code);
        if (body != null) o.add("body", body);
        return StubServer.Response.json(o);
    }

    private static JsonObject vkUser(JsonObject auth, long id) {
        for (JsonElement e : arr(auth, "vk_users")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean boundTo(JsonObject user, String login) {
        for (JsonElement m : arr(user, "mail")) {
            if (m.getAsString().equalsIgnoreCase(login)) return true;
        }
        return false;
    }

    private static StubServer.Response bind(StubServer server, StubServer.Request request, boolean silent) {
        if (request.headers.get("x-mobile-app") == null) return StubServer.Response.json(403, status("fail", "noheader", null));
        JsonObject auth = obj(server.state(), "auth");
        JsonObject sessions = obj(obj(server.state(), "mail"), "sessions");
        String session = request.param("access_token");
        if (session == null || !sessions.has(session)) return StubServer.Response.json(401, status("fail", "badtoken", null));
        String login = sessions.get(session).getAsString();
        JsonObject user = null;
        if (silent) {
            JsonObject tokens = obj(auth, "silent_tokens");
            String token = request.param("silent_token");
            // the device VK app's tokens, else those the VK OAuth gave the app (checked with VK)
            JsonObject vk = obj(server.state(), "vk");
            if (token != null && !tokens.has(token)) tokens = obj(obj(vk, "vkauth"), "silent_tokens");
            if (token == null || !tokens.has(token)
                    || !tokens.getAsJsonObject(token).get("uuid").getAsString().equals(request.param("uuid"))) {
                return status("fail", "badtoken", null);
            }
            JsonObject issued = tokens.remove(token).getAsJsonObject();
            long id = (issued.has("vk_id") ? issued.get("vk_id") : issued.get("user_id")).getAsLong();
            user = vkUser(auth, id);
            JsonObject known = VkApiRoutes.find(VkApiRoutes.list(vk, "users"), "id", String.valueOf(id));
            if (user == null && known != null) {
                // a VK API user, bindable from now on
                user = new JsonObject();
                user.addProperty("id", id);
                user.add("first_name", known.get("first_name"));
                user.add("last_name", known.get("last_name"));
                arr(auth, "vk_users").add(user);
            }
            if (user == null) return status("fail", "badtoken", null);
            for (JsonElement e : arr(auth, "vk_users")) {
                if (e.getAsJsonObject() != user && boundTo(e.getAsJsonObject(), login)) return status("fail", "badlogin", null);
            }
            if (!boundTo(user, login)) {
                if (arr(user, "mail").size() > 0) return status("fail", "badlogin", null);
                arr(user, "mail").add(login);
            }
        } else {
            for (JsonElement e : arr(auth, "vk_users")) {
                if (boundTo(e.getAsJsonObject(), login)) user = e.getAsJsonObject();
            }
            if (user == null) return status("fail", "badlogin", null);
        }
        long vkId = user.get("id").getAsLong();
        // The VK API knows the bound user by this token (made its API user when it has none yet).
        JsonArray apiUsers = VkApiRoutes.list(obj(server.state(), "vk"), "users");
        JsonObject apiUser = VkApiRoutes.find(apiUsers, "id", String.valueOf(vkId));
        if (apiUser == null) {
            apiUser = new JsonObject();
            apiUser.addProperty("id", vkId);
            apiUser.add("first_name", user.get("first_name"));
            apiUser.add("last_name", user.get("last_name"));
            apiUser.addProperty("token", UUID.randomUUID().toString());
            apiUsers.add(apiUser);
        }
        String vkToken = apiUser.get("token").getAsString();
        obj(auth, "vk_tokens").addProperty(vkToken, vkId);
        JsonObject body = new JsonObject();
        body.addProperty("vk_access_token", vkToken);
        body.addProperty("vk_login", "id" + vkId);
        return status("ok", null, body);
    }

    private static StubServer.Response page(StubServer server, StubServer.Request request) {
        File file = new File(StubServer.defaultSeed().getAbsoluteFile().getParentFile(), "miniapp.html");
        try {
            return new StubServer.Response(200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return StubServer.Response.json(404, status("fail", "nopage", null));
        }
    }
}
