package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in server (see StubServer): the mail account and mail API requests, over the
 * state's "mail" key (accounts with passwords, folders, messages, contacts; sessions made at sign-in).
 * <ul>
 * <li>POST /mail/auth login, password: {token} or 401</li>
 * <li>GET /mail/folders token: {folders: [{id, name, messages, unread, restricted}]}; restricted: the folder has a
 * password of its own (seed key "password" of a folder)</li>
 * <li>POST /mail/folders/login token, folder, password: {ok}, the folder opened for the session; 403 for a wrong
 * password</li>
 * <li>GET /mail/messages token, folder: {messages: [...]}, newest first (a fine's letter with its "fine": {lat, lon}; a letter of a thread has its id in "thread"); 403 for a folder with a password not
 * opened for the session</li>
 * <li>POST /mail/messages/read token, id, read (1/0): {ok}</li>
 * <li>POST /mail/messages/delete token, id: {ok}; a letter outside Trash (500002) moves there, one in it is gone</li>
 * <li>POST /mail/messages/move token, id, folder: {ok}; the letter goes to that folder of the account (404 for an unknown letter or folder)</li>
 * <li>GET /mail/contacts token: {contacts: [...]}</li>
 * <li>GET /mail/smart_replies token, id: {replies: [...], sender}; the letter's suggested replies (seed key
 * "smart_replies" of a message), none when it has none; 404 for an unknown letter</li>
 * </ul>
 * A request with a missing or unknown token gets 401.
 */
final class MailRoutes {
    static final long TRASH = 500002L;

    private MailRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/mail/auth", MailRoutes::auth);
        server.routes().put("/mail/folders", (s, r) -> withAccount(s, r, MailRoutes::folders));
        server.routes().put("/mail/folders/login", (s, r) -> withAccount(s, r, MailRoutes::folderLogin));
        server.routes().put("/mail/messages", (s, r) -> withAccount(s, r, (mail, account, q) -> messages(s, mail, account, q)));
        server.routes().put("/mail/messages/read", (s, r) -> withAccount(s, r, MailRoutes::markRead));
        server.routes().put("/mail/messages/delete", (s, r) -> withAccount(s, r, MailRoutes::delete));
        server.routes().put("/mail/messages/move", (s, r) -> withAccount(s, r, MailRoutes::move));
        server.routes().put("/mail/contacts", (s, r) -> withAccount(s, r, MailRoutes::contacts));
        server.routes().put("/mail/smart_replies", (s, r) -> withAccount(s, r, MailRoutes::smartReplies));
    }

    private interface AccountHandler {
        StubServer.Response handle(JsonObject mail, String account, StubServer.Request request);
    }

    private static JsonObject mail(StubServer server) {
        JsonObject state = server.state();
        if (!state.has("mail")) state.add("mail", new JsonObject());
        JsonObject mail = state.getAsJsonObject("mail");
        for (String key : new String[]{"accounts", "folders", "messages", "contacts"}) {
            if (!mail.has(key)) mail.add(key, new JsonArray());
        }
        if (!mail.has("sessions")) mail.add("sessions", new JsonObject());
        if (!mail.has("opened_folders")) mail.add("opened_folders", new JsonObject());
        return mail;
    }

    private static StubServer.Response error(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return StubServer.Response.json(status, o);
    }

    private static StubServer.Response auth(StubServer server, StubServer.Request request) {
        JsonObject mail = mail(server);
        String login = request.param("login");
        String password = request.param("password");
        for (JsonElement e : mail.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("login").getAsString().equalsIgnoreCase(String.valueOf(login))
                    && a.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                mail.getAsJsonObject("sessions").addProperty(token, a.get("login").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("token", token);
                o.addProperty("login", a.get("login").getAsString());
                o.addProperty("name", a.has("name") ? a.get("name").getAsString() : "");
                return StubServer.Response.json(o);
            }
        }
        return error(401, "wrong login or password");
    }

    private static StubServer.Response withAccount(StubServer server, StubServer.Request request, AccountHandler handler) {
        JsonObject mail = mail(server);
        String token = request.param("token");
        JsonObject sessions = mail.getAsJsonObject("sessions");
        if (token == null || !sessions.has(token)) return error(401, "not signed in");
        return handler.handle(mail, sessions.get(token).getAsString(), request);
    }

    private static List<JsonObject> ofAccount(JsonObject mail, String key, String account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mail.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("account").getAsString().equals(account)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static StubServer.Response folders(JsonObject mail, String account, StubServer.Request request) {
        JsonArray folders = new JsonArray();
        List<JsonObject> messages = ofAccount(mail, "messages", account);
        for (JsonObject f : ofAccount(mail, "folders", account)) {
            long id = f.get("id").getAsLong();
            int total = 0;
            int unread = 0;
            for (JsonObject m : messages) {
                if (m.get("folder").getAsLong() != id) continue;
                total++;
                if (!m.get("read").getAsBoolean()) unread++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", f.get("name").getAsString());
            o.addProperty("messages", total);
            o.addProperty("unread", unread);
            o.addProperty("restricted", f.has("password"));
            folders.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("folders", folders);
        return StubServer.Response.json(o);
    }

    private static StubServer.Response messages(StubServer server, JsonObject mail, String account, StubServer.Request request) {
        String folder = request.param("folder");
        if (folder == null) return error(400, "folder missing");
        long folderId = Long.parseLong(folder);
        JsonObject f = findFolder(mail, account, folderId);
        JsonArray opened = mail.getAsJsonObject("opened_folders").getAsJsonArray(request.param("token"));
        if (f != null && f.has("password") && (opened == null || !opened.contains(f.get("id")))) {
            return error(403, "the folder is locked");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : ofAccount(mail, "messages", account)) {
            if (m.get("folder").getAsLong() == folderId) found.add(m);
        }
        found.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
        JsonArray out = new JsonArray();
        found.forEach(m -> out.add(ReadingRoutes.withThread(server, account, m)));
        JsonObject o = new JsonObject();
        o.add("messages", out);
        return StubServer.Response.json(o);
    }

    private static StubServer.Response smartReplies(JsonObject mail, String account, StubServer.Request request) {
        JsonObject m = findMessage(mail, account, String.valueOf(request.param("id")));
        if (m == null) return error(404, "no such letter");
        JsonObject o = new JsonObject();
        o.add("replies", m.has("smart_replies") ? m.getAsJsonArray("smart_replies") : new JsonArray());
        o.addProperty("sender", m.get("from").getAsString());
        return StubServer.Response.json(o);
    }

    private static JsonObject findFolder(JsonObject mail, String account, long id) {
        for (JsonObject f : ofAccount(mail, "folders", account)) {
            if (f.get("id").getAsLong() == id) return f;
        }
        return null;
    }

    /** Opens a folder with a password for the session, when the password is the folder's. */
    private static StubServer.Response folderLogin(JsonObject mail, String account, StubServer.Request request) {
        JsonObject f = findFolder(mail, account, Long.parseLong(String.valueOf(request.param("folder"))));
        if (f == null) return error(404, "no such folder");
        if (f.has("password") && !f.get("password").getAsString().equals(request.param("password"))) {
            return error(403, "wrong folder password");
        }
        JsonObject opened = mail.getAsJsonObject("opened_folders");
        String token = request.param("token");
        if (!opened.has(token)) opened.add(token, new JsonArray());
        opened.getAsJsonArray(token).add(f.get("id"));
        return ok();
    }

    private static JsonObject findMessage(JsonObject mail, String account, String id) {
        for (JsonObject m : ofAccount(mail, "messages", account)) {
            if (m.get("id").getAsString().equals(id)) return m;
        }
        return null;
    }

    private static StubServer.Response ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return StubServer.Response.json(o);
    }

    private static StubServer.Response markRead(JsonObject mail, String account, StubServer.Request request) {
        JsonObject m = findMessage(mail, account, String.valueOf(request.param("id")));
        if (m == null) return error(404, "no such message");
        m.addProperty("read", !"0".equals(request.param("read")));
        return ok();
    }

    private static StubServer.Response delete(JsonObject mail, String account, StubServer.Request request) {
        JsonObject m = findMessage(mail, account, String.valueOf(request.param("id")));
        if (m == null) return error(404, "no such message");
        if (m.get("folder").getAsLong() == TRASH) {
            mail.getAsJsonArray("messages").remove(m);
        } else {
            m.addProperty("folder", TRASH);
        }
        return ok();
    }

    private static StubServer.Response move(JsonObject mail, String account, StubServer.Request request) {
        JsonObject m = findMessage(mail, account, String.valueOf(request.param("id")));
        if (m == null) return error(404, "no such message");
        long folder;
        try {
            folder = Long.parseLong(String.valueOf(request.param("folder")));
        } catch (NumberFormatException e) {
            return error(404, "no such folder");
        }
        for (JsonObject f : ofAccount(mail, "folders", account)) {
            if (f.get("id").getAsLong() == folder) {
                m.addProperty("folder", folder);
                return ok();
            }
        }
        return error(404, "no such folder");
    }

    private static StubServer.Response contacts(JsonObject mail, String account, StubServer.Request request) {
        JsonArray out = new JsonArray();
        ofAccount(mail, "contacts", account).forEach(out::add);
        JsonObject o = new JsonObject();
        o.add("contacts", out);
        return StubServer.Response.json(o);
    }
}
