package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the stand-in server (see StubServer): the mail account's server-side settings, kept per
 * account under state "settings"."accounts"."LOGIN":
 * <ul>
 * <li>POST /settings/threads token, states (JSON array of {folder, state}): the smart sort (meta-thread)
 * states, kept under "threads"</li>
 * <li>POST /settings/filter token, threads (1/0): the account's threads filter, kept under "threads_filter"</li>
 * <li>POST /settings/portal token, enabled (1/0): portal mode, kept under "portal"</li>
 * <li>GET /settings token: the account's settings</li>
 * </ul>
 * While "settings"."refuse" is true every change is refused (500) and counted in "settings"."refused".
 * A request with a missing or unknown token (sessions of "mail") gets 401.
 */
final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/settings", SettingsRoutes::handle);
    }

    private static StubServer.Response handle(StubServer server, StubServer.Request request) {
        JsonObject state = server.state();
        if (!state.has("settings")) state.add("settings", new JsonObject());
        JsonObject settings = state.getAsJsonObject("settings");
        if (!settings.has("accounts")) settings.add("accounts", new JsonObject());
        JsonObject sessions = state.has("mail") ? state.getAsJsonObject("mail").getAsJsonObject("sessions") : null;
        String token = request.param("token");
        if (token == null || sessions == null || !sessions.has(token)) {
            return StubServer.Response.json(401, "{\"error\":\"not signed in\"}");
        }
        String login = sessions.get(token).getAsString();
        JsonObject accounts = settings.getAsJsonObject("accounts");
        if (!accounts.has(login)) accounts.add(login, new JsonObject());
        JsonObject account = accounts.getAsJsonObject(login);
        if ("GET".equals(request.method)) return StubServer.Response.json(account);
        if (settings.has("refuse") && settings.get("refuse").getAsBoolean()) {
            settings.addProperty("refused", (settings.has("refused") ? settings.get("refused").getAsInt() : 0) + 1);
            return StubServer.Response.json(500, "{\"error\":\"settings are not accepted now\"}");
        }
        String path = request.path;
        if (path.equals("/settings/threads")) {
            JsonElement states = JsonParser.parseString(String.valueOf(request.param("states")));
            if (!states.isJsonArray()) return StubServer.Response.json(400, "{\"error\":\"states: a JSON array expected\"}");
            JsonObject threads = account.has("threads") ? account.getAsJsonObject("threads") : new JsonObject();
            for (JsonElement e : (JsonArray) states) {
                JsonObject s = e.getAsJsonObject();
                threads.addProperty(s.get("folder").getAsString(), s.get("state").getAsString());
            }
            account.add("threads", threads);
        } else if (path.equals("/settings/filter")) {
            account.addProperty("threads_filter", "1".equals(request.param("threads")));
        } else if (path.equals("/settings/portal")) {
            account.addProperty("portal", "1".equals(request.param("enabled")));
        } else {
            return StubServer.Response.json(404, "{\"error\":\"no such setting\"}");
        }
        return StubServer.Response.json(account);
    }
}
