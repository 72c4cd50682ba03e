package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the stand-in server (see StubServer): the stats collector. POST /stat/events takes a JSON
 * array of events and keeps them under state "stats"."events"; while "stats"."accepting" is false it
 * refuses them (503) and counts the refusal in "stats"."refused". GET /stat/events lists what it kept.
 */
final class StatsRoutes {
    static final String PATH = "/stat/events";

    private StatsRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put(PATH, StatsRoutes::handle);
    }

    private static StubServer.Response handle(StubServer server, StubServer.Request request) {
        JsonObject stats = server.state().getAsJsonObject("stats");
        if (stats == null) {
            stats = new JsonObject();
            stats.addProperty("accepting", true);
            server.state().add("stats", stats);
        }
        if (!stats.has("events")) stats.add("events", new JsonArray());
        JsonArray events = stats.getAsJsonArray("events");
        if ("GET".equals(request.method)) return StubServer.Response.json(events);
        if (!"POST".equals(request.method)) return StubServer.Response.json(405, "{\"error\":\"method not allowed\"}");
        if (stats.has("accepting") && !stats.get("accepting").getAsBoolean()) {
            stats.addProperty("refused", (stats.has("refused") ? stats.get("refused").getAsInt() : 0) + 1);
            return StubServer.Response.json(503, "{\"error\":\"collector is not accepting events\"}");
        }
        JsonElement body = JsonParser.parseString(request.bodyText());
        if (!body.isJsonArray()) return StubServer.Response.json(400, "{\"error\":\"a JSON array of events expected\"}");
        events.addAll(body.getAsJsonArray());
        JsonObject answer = new JsonObject();
        answer.addProperty("accepted", body.getAsJsonArray().size());
        return StubServer.Response.json(answer);
    }
}
