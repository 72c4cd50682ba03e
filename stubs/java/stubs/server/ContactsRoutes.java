package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in server (see StubServer): stands in for the mail server's contacts service.
 * State: the "contacts" key: "lastSeen" (address -> {time: epoch ms, online, status}), "muted"
 * (account -> addresses whose letters are muted), "filters" (account -> [{from: [addresses]}]);
 * sessions and contacts of the "mail" key.
 * <ul>
 * <li>GET /contacts/lastseen token, emails (comma-separated): {users: {address: {...}}}, the known
 * addresses only</li>
 * <li>GET /contacts/views token, email: {items: [{email, full (one of the account's contacts), muted}]}</li>
 * <li>POST /contacts/mute token, email, muted (1/0): {muted}</li>
 * <li>POST /contacts/filters token, from (comma-separated): keeps a filter of the account for them</li>
 * <li>GET /contacts/filters/check token, emails: {existing: the addresses a filter of the account has as sender}</li>
 * </ul>
 */
final class ContactsRoutes {
    private ContactsRoutes() {
    }

    private interface AccountHandler {
        StubServer.Response handle(JsonObject contacts, JsonObject mail, String account, StubServer.Request request);
    }

    static void register(StubServer server) {
        server.routes().put("/contacts/lastseen", (s, r) -> withAccount(s, r, ContactsRoutes::lastSeen));
        server.routes().put("/contacts/views", (s, r) -> withAccount(s, r, ContactsRoutes::views));
        server.routes().put("/contacts/mute", (s, r) -> withAccount(s, r, ContactsRoutes::mute));
        server.routes().put("/contacts/filters", (s, r) -> withAccount(s, r, ContactsRoutes::addFilter));
        server.routes().put("/contacts/filters/check", (s, r) -> withAccount(s, r, ContactsRoutes::checkFilters));
    }

    private static StubServer.Response withAccount(StubServer server, StubServer.Request request, AccountHandler handler) {
        JsonObject state = server.state();
        String token = request.param("token");
        JsonObject mail = state.getAsJsonObject("mail");
        if (token == null || mail == null || !mail.has("sessions") || !mail.getAsJsonObject("sessions").has(token)) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "not signed in");
            return StubServer.Response.json(401, error);
        }
        if (!state.has("contacts")) state.add("contacts", new JsonObject());
        JsonObject contacts = state.getAsJsonObject("contacts");
        for (String key : new String[]{"lastSeen", "muted", "filters"}) {
            if (!contacts.has(key)) contacts.add(key, new JsonObject());
        }
        String account = mail.getAsJsonObject("sessions").get(token).getAsString();
        return handler.handle(contacts, mail, account, request);
    }

    private static JsonArray ofAccount(JsonObject map, String account) {
        if (!map.has(account)) map.add(account, new JsonArray());
        return map.getAsJsonArray(account);
    }

    private static StubServer.Response lastSeen(JsonObject contacts, JsonObject mail, String account, StubServer.Request request) {
        JsonObject known = contacts.getAsJsonObject("lastSeen");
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

    private static StubServer.Response views(JsonObject contacts, JsonObject mail, String account, StubServer.Request request) {
        JsonArray items = new JsonArray();
        String email = request.param("email");
        if (email != null && !email.isEmpty()) {
            String address = email.trim().toLowerCase();
            boolean full = false;
            JsonArray book = mail.has("contacts") ? mail.getAsJsonArray("contacts") : new JsonArray();
            for (JsonElement c : book) {
                if (!account.equals(c.getAsJsonObject().get("account").getAsString())) continue;
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("emails")) {
                    full |= e.getAsString().equalsIgnoreCase(address);
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("email", address);
            item.addProperty("full", full);
            item.addProperty("muted", ofAccount(contacts.getAsJsonObject("muted"), account).contains(new com.google.gson.JsonPrimitive(address)));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return StubServer.Response.json(answer);
    }

    private static StubServer.Response mute(JsonObject contacts, JsonObject mail, String account, StubServer.Request request) {
        String email = request.param("email");
        if (email == null || email.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "no email");
            return StubServer.Response.json(400, error);
        }
        com.google.gson.JsonPrimitive address = new com.google.gson.JsonPrimitive(email.trim().toLowerCase());
        JsonArray muted = ofAccount(contacts.getAsJsonObject("muted"), account);
        boolean mute = "1".equals(request.param("muted"));
        muted.remove(address);
        if (mute) muted.add(address);
        JsonObject answer = new JsonObject();
        answer.addProperty("muted", mute);
        return StubServer.Response.json(answer);
    }

    private static StubServer.Response checkFilters(JsonObject contacts, JsonObject mail, String account, StubServer.Request request) {
        JsonArray existing = new JsonArray();
        String emails = request.param("emails");
        JsonArray filters = ofAccount(contacts.getAsJsonObject("filters"), account);
        if (emails != null) {
            for (String email : emails.split(",")) {
                String address = email.trim().toLowerCase();
                for (JsonElement f : filters) {
                    for (JsonElement from : f.getAsJsonObject().getAsJsonArray("from")) {
                        if (from.getAsString().equalsIgnoreCase(address) && !existing.contains(new com.google.gson.JsonPrimitive(address))) {
                            existing.add(address);
                        }
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("existing", existing);
        return StubServer.Response.json(answer);
    }

    private static StubServer.Response addFilter(JsonObject contacts, JsonObject mail, String account, StubServer.Request request) {
        JsonArray from = new JsonArray();
        String senders = request.param("from");
        if (senders != null) {
            for (String email : senders.split(",")) {
                if (!email.trim().isEmpty()) from.add(email.trim().toLowerCase());
            }
        }
        if (from.size() == 0) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "no senders");
            return StubServer.Response.json(400, error);
        }
        JsonObject filter = new JsonObject();
        filter.add("from", from);
        ofAccount(contacts.getAsJsonObject("filters"), account).add(filter);
        return StubServer.Response.json(filter);
    }
}
