package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in server (see StubServer): reading mail. The letters are those of the "mail"
 * key (signed in through its sessions); the "reading" key keeps the attachments' files (base64 by
 * attachment id) and the threads (letter ids by thread id).
 * <ul>
 * <li>GET /reading/message token, id: the whole letter {id, folder, from, to, subject, date, body,
 * attachments}; 404 for a letter that is gone</li>
 * <li>GET /reading/attach token, id, attach: {name, type, data (base64)}; 404 for an unknown letter
 * or attachment</li>
 * <li>GET /reading/thread token, id: {id, subject, messages: [whole letters, oldest first]}; 404 for
 * an unknown thread</li>
 * </ul>
 * A request with a missing or unknown token gets 401.
 */
final class ReadingRoutes {
    private ReadingRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/reading/message", ReadingRoutes::message);
        server.routes().put("/reading/attach", ReadingRoutes::attach);
        server.routes().put("/reading/thread", ReadingRoutes::thread);
    }

    private static StubServer.Response error(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return StubServer.Response.json(status, o);
    }

    private static JsonObject reading(StubServer server) {
        JsonObject state = server.state();
        if (!state.has("reading")) state.add("reading", new JsonObject());
        JsonObject reading = state.getAsJsonObject("reading");
        if (!reading.has("files")) reading.add("files", new JsonObject());
        if (!reading.has("threads")) reading.add("threads", new JsonArray());
        return reading;
    }

    /** The account signed in with the request's token, or null. */
    private static String account(StubServer server, StubServer.Request request) {
        JsonObject mail = server.state().getAsJsonObject("mail");
        String token = request.param("token");
        if (mail == null || token == null || !mail.has("sessions")) return null;
        JsonElement login = mail.getAsJsonObject("sessions").get(token);
        return login == null ? null : login.getAsString();
    }

    private static JsonObject findMessage(StubServer server, String account, String id) {
        for (JsonElement e : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("account").getAsString().equals(account) && m.get("id").getAsString().equals(id)) return m;
        }
        return null;
    }

    /** A copy of the letter with the id of the account's thread that holds it ("thread"), if any. */
    static JsonObject withThread(StubServer server, String account, JsonObject letter) {
        JsonObject copy = letter.deepCopy();
        for (JsonElement e : reading(server).getAsJsonArray("threads")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("account").getAsString().equals(account) && t.getAsJsonArray("messages").contains(letter.get("id"))) {
                copy.addProperty("thread", t.get("id").getAsString());
            }
        }
        return copy;
    }

    private static StubServer.Response message(StubServer server, StubServer.Request request) {
        String account = account(server, request);
        if (account == null) return error(401, "not signed in");
        JsonObject m = findMessage(server, account, String.valueOf(request.param("id")));
        if (m == null) return error(404, "no such letter");
        return StubServer.Response.json(m);
    }

    private static StubServer.Response attach(StubServer server, StubServer.Request request) {
        String account = account(server, request);
        if (account == null) return error(401, "not signed in");
        JsonObject m = findMessage(server, account, String.valueOf(request.param("id")));
        if (m == null || !m.has("attachments")) return error(404, "no such letter");
        String attachId = String.valueOf(request.param("attach"));
        JsonObject files = reading(server).getAsJsonObject("files");
        for (JsonElement e : m.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(attachId) && files.has(attachId)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", a.get("name").getAsString());
                o.addProperty("type", a.get("type").getAsString());
                o.addProperty("data", files.get(attachId).getAsString());
                return StubServer.Response.json(o);
            }
        }
        return error(404, "no such attachment");
    }

    private static StubServer.Response thread(StubServer server, StubServer.Request request) {
        String account = account(server, request);
        if (account == null) return error(401, "not signed in");
        String id = String.valueOf(request.param("id"));
        for (JsonElement e : reading(server).getAsJsonArray("threads")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("id").getAsString().equals(id) || !t.get("account").getAsString().equals(account)) continue;
            JsonArray messages = new JsonArray();
            for (JsonElement messageId : t.getAsJsonArray("messages")) {
                JsonObject m = findMessage(server, account, messageId.getAsString());
                if (m != null) messages.add(m);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("subject", t.get("subject").getAsString());
            o.add("messages", messages);
            return StubServer.Response.json(o);
        }
        return error(404, "no such thread");
    }
}
