package stubs.server;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in server (see StubServer): stands in for the mail server's contacts service,
 * which tells when the users of some addresses were last seen. State: the "contacts" key, its
 * "lastSeen" object (address -> {time: epoch ms, online, status}); sessions of the "mail" key.
 * <ul>
 * <li>GET /contacts/lastseen token, emails (comma-separated): {users: {address: {...}}}, the known
 * addresses only</li>
 * </ul>
 */
final class ContactsRoutes {
    private ContactsRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/contacts/lastseen", ContactsRoutes::lastSeen);
    }

    private static StubServer.Response lastSeen(StubServer server, StubServer.Request request) {
        JsonObject state = server.state();
        String token = request.param("token");
        JsonObject mail = state.getAsJsonObject("mail");
        if (token == null || mail == null || !mail.has("sessions") || !mail.getAsJsonObject("sessions").has(token)) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "not signed in");
            return StubServer.Response.json(401, error);
        }
        JsonObject known = state.has("contacts") && state.getAsJsonObject("contacts").has("lastSeen")
                ? state.getAsJsonObject("contacts").getAsJsonObject("lastSeen") : new JsonObject();
        JsonObject users = new JsonObject();
        String emails = request.param("emails");
        if (emails != null) {
            for (String email : emails.split(",")) {
                String address = email.trim().toLowerCase();
                if (known.has(address)) users.add(address, known.get(address));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("users", users);
        return StubServer.Response.json(answer);
    }
}
