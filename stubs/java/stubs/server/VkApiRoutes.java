/*
 * Serves VK API method calls on /method/NAME from the "vk" object of the shared state. register
 * merges query, form and multipart parameters into one map. call then picks the method by name,
 * passing any apps.* name to apps and any other unknown name to VkOAuthRoutes.method. A VkError
 * thrown on the way becomes the {"error": ...} answer. Each method reads and changes the state in
 * place while StubServer.serve holds the lock on it. execute runs its code through Script, whose
 * API calls go back through call with the caller's token and whose failed calls are collected in
 * "execute_errors".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StubServer): the VK API (POST/GET /method/NAME, form or multipart
 * parameters, answers {"response": ...} or {"error": {"error_code", "error_msg"}}) including execute
 * with its VKScript. State: the "vk" key of the seed
 * (users with their tokens, friends, groups, apps and catalogue sections, storage, orders, steps...).
 */
final class VkApiRoutes {
    private VkApiRoutes() {
    }

    /** A VK API error answer. */
    static final class VkError extends Exception {
        final int code;

        VkError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void register(StubServer server) {
        server.routes().put("/method/", (s, r) -> {
            JsonObject vk = s.state().getAsJsonObject("vk");
            Map<String, String> params = new LinkedHashMap<>(r.params);
            String type = r.headers.get("content-type");
            if (type != null && type.startsWith("multipart/form-data")) params.putAll(multipart(r.body, type));
            // The "v" (version) parameter is never read, so a call without it is answered like any
            // other; VK requires v on each call and refuses a call that lacks it.
            String method = r.path.substring("/method/".length());
            JsonObject answer = new JsonObject();
            try {
                JsonElement response;
                if (method.equals("execute")) {
                    JsonArray errors = new JsonArray();
                    response = new Script(vk, user(vk, params), errors).run(need(params, "code"));
                    if (errors.size() > 0) answer.add("execute_errors", errors);
                } else {
                    response = call(vk, method, params);
                }
                answer.add("response", response);
            } catch (VkError e) {
                answer.add("error", error(e, method));
            }
            return StubServer.Response.json(answer);
        });
    }

    /**
     * The error object carries "method" and has no "request_params" list, unlike VK's error
     * answer, which echoes the request's parameters in request_params.
     */
    static JsonObject error(VkError e, String method) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", e.code);
        error.addProperty("error_msg", e.getMessage());
        error.addProperty("method", method);
        return error;
    }

    // ---- the methods ------------------------------------------------------------------------------

    static JsonElement call(JsonObject vk, String method, Map<String, String> p) throws VkError {
        switch (method) {
            case "auth.getExchangeTokenInfo": {
                app(vk, p);
                JsonObject ex = exchange(vk, need(p, "exchange_token"));
                JsonObject u = userById(vk, ex.get("user_id").getAsLong());
                JsonObject info = new JsonObject();
                info.addProperty("user_id", u.get("id").getAsLong());
                info.addProperty("first_name", str(u, "first_name"));
                info.addProperty("last_name", str(u, "last_name"));
                info.addProperty("photo_200", str(u, "photo_100"));
                info.addProperty("is_valid", ex.get("app_id").getAsString().equals(need(p, "target_app_id")));
                return info;
            }
            case "auth.validatePhoneConfirm": {
                app(vk, p);
                JsonObject v = find(vk.getAsJsonArray("phone_validations"), "sid", need(p, "sid"));
                if (v == null) throw new VkError(100, "One of the parameters specified was missing or invalid: sid is undefined");
                // the code, or the token libverify gave its session of the sid once the session's code was checked
                JsonObject lv = vk.getAsJsonObject("vkauth").getAsJsonObject("libverify_sessions").getAsJsonObject(p.getOrDefault("validate_session", ""));
                boolean proved = lv != null && lv.has("token") && str(lv, "sid").equals(str(v, "sid")) && str(lv, "token").equals(p.get("validate_token"));
                if (!proved && !str(v, "code").equals(p.get("code"))) throw new VkError(1110, "Incorrect code");
                v.addProperty("confirmed", true);
                JsonObject owner = userByField(vk, "phone", str(v, "phone"));
                JsonObject r = new JsonObject();
                r.addProperty("sid", str(v, "sid"));
                r.addProperty("profile_exist", owner != null);
                // a profile with no password is logged in to by its confirmed phone alone
                r.addProperty("can_skip_password", owner != null && !vk.getAsJsonObject("vkauth").getAsJsonObject("passwords").has(str(owner, "id")));
                if (owner != null) {
                    JsonObject profile = new JsonObject();
                    profile.addProperty("first_name", str(owner, "first_name"));
                    profile.addProperty("last_name", str(owner, "last_name"));
                    profile.addProperty("photo_200", str(owner, "photo_100"));
                    r.add("profile", profile);
                }
                return r;
            }
            case "auth.validatePhone": {
                app(vk, p);
                String sid = p.get("sid");
                JsonObject v = sid == null ? null : find(vk.getAsJsonArray("phone_validations"), "sid", sid);
                if (sid != null && v == null) throw new VkError(100, "One of the parameters specified was missing or invalid: sid is undefined");
                if (v == null) {
                    v = new JsonObject();
                    // No SMS or call goes out in this stub: the code is only stored in the
                    // validation entry of the state, and auth.validatePhoneConfirm compares
                    // against it there.
                    v.addProperty("sid", "sid-" + java.util.UUID.randomUUID());
                    vk.getAsJsonArray("phone_validations").add(v);
                }
                if (p.get("phone") != null) v.addProperty("phone", p.get("phone"));
                // a new code on every ask (a resend too), never the old one, which stops working
                String code;
                do code = String.valueOf(1000 + new java.util.Random().nextInt(9000)); while (code.equals(str(v, "code")));
                v.addProperty("code", code);
                v.addProperty("is_signup", "1".equals(p.get("is_signup")));
                v.addProperty("confirmed", false);
                JsonObject r = new JsonObject();
                r.addProperty("sid", str(v, "sid"));
                r.addProperty("validation_type", "sms");
                r.addProperty("delay", 60);
                return r;
            }
            case "auth.getCredentialsForService": {
                JsonObject u = user(vk, p);
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                if (!str(a, "package").equals(need(p, "package")) || !str(a, "digest_hash").equals(need(p, "digest_hash")))
                    throw new VkError(15, "Access denied: the package is not the app's");
                JsonArray list = new JsonArray();
                for (JsonElement s : a.getAsJsonArray("services")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("service", s.getAsString());
                    c.addProperty("access_token", s.getAsString() + "-" + u.get("id").getAsLong() + "-" + need(p, "uuid"));
                    c.addProperty("expires_in", 3600);
                    list.add(c);
                }
                return list;
            }
            case "auth.getExchangeToken": {
                JsonObject u = user(vk, p);
                JsonObject ex = null;
                for (JsonElement e : vk.getAsJsonArray("exchange_tokens"))
                    if (e.getAsJsonObject().get("user_id").getAsLong() == u.get("id").getAsLong()) ex = e.getAsJsonObject();
                if (ex == null) throw new VkError(15, "Access denied: no exchange token for the user");
                JsonObject r = new JsonObject();
                r.addProperty("token", str(ex, "token"));
                return r;
            }
            case "account.activateExternalOAuthService": {
                JsonObject me = user(vk, p);
                if (VkOAuthRoutes.takeExternalCode(vk, need(p, "code"), need(p, "service"), p.get("client_id"), p.get("redirect_uri"), p.get("code_verifier")) == null)
                    throw new VkError(100, "One of the parameters specified was missing or invalid: code");
                if (!me.has("external_services")) me.add("external_services", new JsonArray());
                if (!me.getAsJsonArray("external_services").contains(new JsonPrimitive(p.get("service")))) me.getAsJsonArray("external_services").add(p.get("service"));
                return new JsonPrimitive(1);
            }
            case "account.getEmail":
            case "account.getPhoneNumber": {
                JsonObject me = user(vk, p);
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                String field = method.equals("account.getEmail") ? "email" : "phone_number";
                String value = str(me, method.equals("account.getEmail") ? "email" : "phone");
                if (value.isEmpty()) throw new VkError(15, "Access denied: the user has no " + field);
                JsonObject r = new JsonObject();
                r.addProperty(field, value);
                r.addProperty("sign", sign(field + "=" + value + "&app_id=" + a.get("id").getAsLong() + "&user_id=" + me.get("id").getAsLong(), str(a, "secret")));
                return r;
            }
            case "users.get": {
                JsonObject me = user(vk, p);
                JsonArray out = new JsonArray();
                String ids = p.getOrDefault("user_ids", "");
                // With no user_ids, the caller's stored record is returned whole, with every key
                // it has in the state; VK answers with the profile fields only.
                if (ids.isEmpty()) out.add(me);
                else for (String id : ids.split(",")) out.add(userById(vk, Long.parseLong(id.trim())));
                return out;
            }
            case "friends.get": {
                JsonObject me = user(vk, p);
                JsonArray ids = vk.getAsJsonObject("friends").getAsJsonArray(me.get("id").getAsString());
                List<JsonElement> users = new ArrayList<>();
                for (JsonElement id : ids == null ? new JsonArray() : ids) users.add(userById(vk, id.getAsLong()));
                // The items are always user objects {id, first_name, last_name, photo_100}; VK's
                // friends.get gives a list of plain ids unless fields are asked for.
                return page(users, p);
            }
            case "groups.get": {
                JsonElement me = user(vk, p).get("id");
                List<JsonElement> found = new ArrayList<>();
                boolean admin = "admin".equals(p.get("filter"));
                for (JsonElement g : vk.getAsJsonArray("groups")) {
                    JsonObject copy = g.getAsJsonObject().deepCopy();
                    JsonArray admins = copy.has("admins") ? (JsonArray) copy.remove("admins") : new JsonArray();
                    if (!(admin ? admins : members(copy)).contains(me)) continue;
                    copy.remove("members");
                    found.add(copy);
                }
                // The items are always community objects; VK's groups.get gives plain ids unless
                // extended=1 is passed.
                return page(found, p);
            }
            case "groups.getById": {
                JsonObject me = user(vk, p);
                JsonObject g = group(vk, p);
                JsonObject copy = g.deepCopy();
                copy.remove("members");
                copy.addProperty("is_member", members(g).contains(me.get("id")) ? 1 : 0);
                JsonArray a = new JsonArray();
                a.add(copy);
                return a;
            }
            case "groups.isMember": {
                user(vk, p);
                return new JsonPrimitive(members(group(vk, p)).contains(new JsonPrimitive(Long.parseLong(need(p, "user_id")))) ? 1 : 0);
            }
            case "groups.join": {
                JsonObject me = user(vk, p);
                JsonObject g = group(vk, p);
                if (g.has("is_closed") && g.get("is_closed").getAsInt() != 0) throw new VkError(15, "Access denied: the community is closed");
                if (!members(g).contains(me.get("id"))) members(g).add(me.get("id"));
                return new JsonPrimitive(1);
            }
            case "groups.leave": {
                JsonObject me = user(vk, p);
                if (!members(group(vk, p)).remove(me.get("id"))) throw new VkError(15, "Access denied: not a member");
                return new JsonPrimitive(1);
            }
            case "messages.allowMessagesFromGroup": {
                JsonObject me = user(vk, p);
                JsonObject g = group(vk, p);
                JsonArray allowed = g.has("messages_allowed") ? g.getAsJsonArray("messages_allowed") : new JsonArray();
                if (!allowed.contains(me.get("id"))) allowed.add(me.get("id"));
                g.add("messages_allowed", allowed);
                return new JsonPrimitive(1);
            }
            case "messages.isMessagesFromGroupAllowed": {
                user(vk, p);
                JsonObject g = group(vk, p);
                JsonObject r = new JsonObject();
                JsonArray allowed = g.has("messages_allowed") ? g.getAsJsonArray("messages_allowed") : new JsonArray();
                r.addProperty("is_allowed", allowed.contains(new JsonPrimitive(Long.parseLong(need(p, "user_id")))) ? 1 : 0);
                return r;
            }
            case "notifications.getNewCount": {
                JsonObject me = user(vk, p);
                int n = 0;
                for (JsonElement e : notifications(vk, me)) if (!e.getAsJsonObject().get("read").getAsBoolean()) n++;
                JsonObject r = new JsonObject();
                r.addProperty("count", n);
                return r;
            }
            case "notifications.get": {
                JsonObject me = user(vk, p);
                boolean unread = "1".equals(p.get("unread"));
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : notifications(vk, me))
                    if (!e.getAsJsonObject().get("hidden").getAsBoolean() && (!unread || !e.getAsJsonObject().get("read").getAsBoolean())) list.add(e);
                JsonObject r = page(list, p);
                int next = intParam(p, "offset", 0) + intParam(p, "count", 20);
                if (next < list.size()) r.addProperty("next_from", String.valueOf(next));
                for (JsonElement e : r.getAsJsonArray("items")) e.getAsJsonObject().addProperty("read", true);
                return r;
            }
            case "notifications.hide": {
                JsonObject me = user(vk, p);
                for (JsonElement e : notifications(vk, me))
                    if (str(e.getAsJsonObject(), "id").equals(need(p, "notification_id"))) {
                        e.getAsJsonObject().addProperty("hidden", true);
                        return new JsonPrimitive(1);
                    }
                throw new VkError(100, "One of the parameters specified was missing or invalid: notification_id is undefined");
            }
            case "storage.get": {
                JsonObject bag = storage(vk, p);
                JsonArray out = new JsonArray();
                for (String key : need(p, "keys").split(",")) {
                    JsonObject kv = new JsonObject();
                    kv.addProperty("key", key);
                    kv.addProperty("value", bag.has(key) ? bag.get(key).getAsString() : "");
                    out.add(kv);
                }
                return out;
            }
            case "storage.getKeys": {
                JsonObject bag = storage(vk, p);
                List<JsonElement> keys = new ArrayList<>();
                for (String k : bag.keySet()) keys.add(new JsonPrimitive(k));
                return page(keys, p).getAsJsonArray("items");
            }
            case "storage.set": {
                JsonObject bag = storage(vk, p);
                String key = need(p, "key");
                if (!key.matches("[A-Za-z0-9_-]{1,100}")) throw new VkError(100, "One of the parameters specified was missing or invalid: key is invalid");
                String value = p.getOrDefault("value", "");
                if (value.isEmpty()) bag.remove(key); else bag.addProperty(key, value);
                return new JsonPrimitive(1);
            }
            case "stats.eventsAdd":
            case "stats.trackEvents": {
                JsonObject me = user(vk, p);
                addEvents(vk, me.get("id").getAsLong(), need(p, "events"));
                return new JsonPrimitive(1);
            }
            case "stats.eventsAddAnonymously": {
                app(vk, p);
                addEvents(vk, 0, need(p, "events"));
                return new JsonPrimitive(1);
            }
            case "stats.trackVisitor": {
                user(vk, p);
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                a.addProperty("visitors", (a.has("visitors") ? a.get("visitors").getAsInt() : 0) + 1);
                return new JsonPrimitive(1);
            }
            case "superApp.getWidgets": {
                user(vk, p);
                JsonObject r = new JsonObject();
                r.add("items", vk.getAsJsonArray("widgets"));
                return r;
            }
            case "widgets.sendCallbackEvent": {
                JsonObject me = user(vk, p);
                JsonObject w = find(vk.getAsJsonArray("widgets"), "id", need(p, "widget_id"));
                if (w == null) throw new VkError(100, "One of the parameters specified was missing or invalid: widget_id is undefined");
                JsonObject ev = new JsonObject();
                ev.addProperty("widget_id", w.get("id").getAsInt());
                ev.addProperty("user_id", me.get("id").getAsLong());
                ev.addProperty("peer_id", need(p, "peer_id"));
                ev.addProperty("payload", need(p, "payload"));
                list(vk, "widget_events").add(ev);
                return new JsonPrimitive(1);
            }
            case "vkRun.setSteps": {
                JsonObject me = user(vk, p);
                int steps = intParam(p, "steps", -1);
                double km = Double.parseDouble(need(p, "distance"));
                if (steps < 0 || km < 0) throw new VkError(100, "One of the parameters specified was missing or invalid: steps");
                JsonObject day = new JsonObject();
                day.addProperty("steps", steps);
                day.addProperty("distance", km);
                vk.getAsJsonObject("steps").add(me.get("id").getAsString(), day);
                return day;
            }
            case "vkRun.importSteps": {
                JsonObject me = user(vk, p);
                JsonArray days;
                try {
                    days = com.google.gson.JsonParser.parseString(need(p, "steps")).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new VkError(100, "One of the parameters specified was missing or invalid: steps is not a JSON array");
                }
                JsonObject history = vk.getAsJsonObject("steps_history");
                if (history == null) vk.add("steps_history", history = new JsonObject());
                JsonObject mine = history.has(me.get("id").getAsString()) ? history.getAsJsonObject(me.get("id").getAsString()) : new JsonObject();
                for (JsonElement d : days) mine.add(d.getAsJsonObject().get("date").getAsString(), d);
                history.add(me.get("id").getAsString(), mine);
                JsonArray out = new JsonArray();
                for (String date : mine.keySet()) out.add(mine.get(date));
                return out;
            }
            case "orders.buyItem": {
                JsonObject me = user(vk, p);
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                int price = intParam(p, "price", -1);
                if (price <= 0) throw new VkError(100, "One of the parameters specified was missing or invalid: price");
                int votes = me.get("votes").getAsInt();
                if (votes < price) throw new VkError(504, "Not enough votes on the user's balance");
                me.addProperty("votes", votes - price);
                JsonArray orders = list(vk, "orders");
                JsonObject order = new JsonObject();
                order.addProperty("order_id", orders.size() + 1);
                order.addProperty("app_id", a.get("id").getAsLong());
                order.addProperty("user_id", me.get("id").getAsLong());
                order.addProperty("item", p.getOrDefault("item", ""));
                order.addProperty("price", price);
                order.addProperty("status", "charged");
                orders.add(order);
                return order;
            }
            default:
                if (method.startsWith("apps.")) return apps(vk, method, p);
                return VkOAuthRoutes.method(vk, method, p);
        }
    }

    static JsonElement apps(JsonObject vk, String method, Map<String, String> p) throws VkError {
        JsonObject me = user(vk, p);
        String uid = me.get("id").getAsString();
        switch (method) {
            case "apps.get": {
                JsonObject r = new JsonObject();
                JsonArray items = new JsonArray();
                items.add(withInstalled(vk, appById(vk, Long.parseLong(need(p, "app_id"))), uid));
                r.add("items", items);
                r.addProperty("count", 1);
                return r;
            }
            case "apps.getScopes": {
                String type = need(p, "type");
                JsonObject scopes = vk.has("scopes") ? vk.getAsJsonObject("scopes") : new JsonObject();
                if (!scopes.has(type)) throw new VkError(100, "One of the parameters specified was missing or invalid: type");
                JsonObject r = new JsonObject();
                r.addProperty("count", scopes.getAsJsonArray(type).size());
                r.add("items", scopes.getAsJsonArray(type));
                return r;
            }
            case "apps.getSections": {
                JsonArray items = new JsonArray();
                for (JsonElement e : vk.getAsJsonArray("sections"))
                    if (str(e.getAsJsonObject(), "platform").equals(p.getOrDefault("platform", "html5"))) items.add(e);
                JsonObject r = new JsonObject();
                r.addProperty("count", items.size());
                r.add("items", items);
                return r;
            }
            case "apps.getCatalog": {
                List<JsonElement> found = new ArrayList<>();
                String section = p.get("section_id");
                String filter = p.getOrDefault("filter", "");
                String platform = p.getOrDefault("platform", "html5");
                for (JsonElement e : vk.getAsJsonArray("apps")) {
                    JsonObject a = e.getAsJsonObject();
                    boolean game = str(a, "type").equals("html5_game");
                    if (platform.equals("html5") != game && section == null) continue;
                    if (section != null && !inSection(vk, section, a)) continue;
                    if (filter.equals("featured") && !(a.has("featured") && a.get("featured").getAsBoolean())) continue;
                    found.add(withInstalled(vk, a, uid));
                }
                if (section != null && find(vk.getAsJsonArray("sections"), "id", section) == null)
                    throw new VkError(100, "One of the parameters specified was missing or invalid: section_id is undefined");
                return page(found, p);
            }
            case "apps.getVkApps": {
                String section = p.get("section_id");
                String q = p.getOrDefault("q", "").toLowerCase();
                JsonArray out = new JsonArray();
                for (JsonElement e : vk.getAsJsonArray("sections")) {
                    JsonObject s = e.getAsJsonObject();
                    if (!str(s, "platform").equals("vk_apps") || (section != null && !str(s, "id").equals(section))) continue;
                    JsonObject copy = new JsonObject();
                    copy.addProperty("id", str(s, "id"));
                    copy.addProperty("title", str(s, "name"));
                    copy.addProperty("view_type", str(s, "view_type"));
                    JsonArray items = new JsonArray();
                    for (JsonElement a : vk.getAsJsonArray("apps"))
                        if (inSection(vk, str(s, "id"), a.getAsJsonObject()) && str(a.getAsJsonObject(), "title").toLowerCase().contains(q))
                            items.add(withInstalled(vk, a.getAsJsonObject(), uid));
                    copy.add("items", items);
                    copy.addProperty("count", items.size());
                    out.add(copy);
                }
                return out;
            }
            case "apps.getCatalogActivities": {
                JsonObject r = new JsonObject();
                r.add("items", vk.getAsJsonArray("activities"));
                return r;
            }
            case "apps.getEmbeddedUrl": {
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                String url = need(p, "url");
                int hash = url.indexOf('#');
                JsonObject r = new JsonObject();
                r.addProperty("view_url", str(a, "webview_url") + "?vk_app_id=" + a.get("id").getAsLong() + "&vk_user_id=" + uid
                        + (hash >= 0 ? url.substring(hash) : ""));
                r.addProperty("original_url", url);
                return r;
            }
            case "apps.sendRequest": {
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                String ids = p.containsKey("user_ids") ? p.get("user_ids") : need(p, "user_id");
                JsonArray friends = vk.getAsJsonObject("friends").getAsJsonArray(uid);
                for (String id : ids.split(",")) {
                    JsonObject to = userById(vk, Long.parseLong(id.trim()));
                    if (friends == null || !friends.contains(to.get("id"))) throw new VkError(15, "Access denied: the user is not a friend");
                    JsonObject n = new JsonObject();
                    n.addProperty("id", "app" + a.get("id").getAsLong() + "_" + list(vk, "notifications").size());
                    n.addProperty("user_id", to.get("id").getAsLong());
                    n.addProperty("app_id", a.get("id").getAsLong());
                    n.addProperty("type", p.getOrDefault("type", "request"));
                    n.addProperty("text", p.getOrDefault("text", ""));
                    n.addProperty("read", false);
                    n.addProperty("hidden", false);
                    list(vk, "notifications").add(n);
                }
                return new JsonPrimitive(1);
            }
            case "apps.addToGroup": {
                // the app goes onto a community that the user runs (one of its admins), once
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                JsonObject g = group(vk, p);
                if (!g.has("admins") || !g.getAsJsonArray("admins").contains(me.get("id")))
                    throw new VkError(15, "Access denied: not an admin of the community");
                if (!g.has("apps")) g.add("apps", new JsonArray());
                if (g.getAsJsonArray("apps").contains(a.get("id"))) throw new VkError(100, "One of the parameters specified was missing or invalid: the app is already in the community");
                g.getAsJsonArray("apps").add(a.get("id"));
                return new JsonPrimitive(1);
            }
            case "apps.addToMenu":
            case "apps.removeFromMenu":
            case "apps.remove":
            case "apps.uninstall": {
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                JsonArray installed = installed(vk, uid);
                boolean add = method.equals("apps.addToMenu");
                if (installed.contains(a.get("id")) == add)
                    throw new VkError(100, "One of the parameters specified was missing or invalid: the app is " + (add ? "already" : "not") + " in the menu");
                if (add) installed.add(a.get("id")); else installed.remove(a.get("id"));
                return new JsonPrimitive(1);
            }
            case "apps.allowNotifications":
            case "apps.denyNotifications":
            case "apps.isNotificationsAllowed": {
                JsonObject a = appById(vk, Long.parseLong(need(p, "app_id")));
                JsonArray allowed = a.has("notifications_allowed") ? a.getAsJsonArray("notifications_allowed") : new JsonArray();
                a.add("notifications_allowed", allowed);
                if (method.equals("apps.allowNotifications") && !allowed.contains(me.get("id"))) allowed.add(me.get("id"));
                if (method.equals("apps.denyNotifications")) allowed.remove(me.get("id"));
                if (!method.equals("apps.isNotificationsAllowed")) return new JsonPrimitive(1);
                JsonObject r = new JsonObject();
                r.addProperty("is_allowed", allowed.contains(me.get("id")));
                return r;
            }
            default:
                throw new VkError(3, "Unknown method passed");
        }
    }

    // ---- state helpers ---------------------------------------------------------------------------------

    static String need(Map<String, String> p, String name) throws VkError {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new VkError(100, "One of the parameters specified was missing or invalid: " + name + " is a required parameter");
        return v;
    }

    static int intParam(Map<String, String> p, String name, int def) throws VkError {
        try {
            return p.containsKey(name) ? Integer.parseInt(p.get(name)) : def;
        } catch (NumberFormatException e) {
            throw new VkError(100, "One of the parameters specified was missing or invalid: " + name + " not integer");
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject find(JsonArray a, String key, String value) {
        if (a == null) return null;
        for (JsonElement e : a) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonArray list(JsonObject vk, String key) {
        if (!vk.has(key)) vk.add(key, new JsonArray());
        return vk.getAsJsonArray(key);
    }

    static JsonObject user(JsonObject vk, Map<String, String> p) throws VkError {
        return userByToken(vk, p.getOrDefault("access_token", ""));
    }

    static JsonObject userByToken(JsonObject vk, String token) throws VkError {
        JsonObject u = token.isEmpty() ? null : userByField(vk, "token", token);
        if (u == null) throw new VkError(5, "User authorization failed: invalid access_token");
        if (u.has("banned") && u.get("banned").getAsBoolean()) throw new VkError(18, "User was deleted or banned");
        return u;
    }

    static JsonObject userByField(JsonObject vk, String field, String value) {
        return find(vk.getAsJsonArray("users"), field, value);
    }

    static JsonObject userById(JsonObject vk, long id) throws VkError {
        JsonObject u = userByField(vk, "id", String.valueOf(id));
        if (u == null) throw new VkError(113, "Invalid user id");
        JsonObject copy = new JsonObject();
        for (String k : new String[]{"id", "first_name", "last_name", "photo_100"}) copy.add(k, u.get(k));
        return copy;
    }

    static JsonObject app(JsonObject vk, Map<String, String> p) throws VkError {
        JsonObject a = find(vk.getAsJsonArray("apps"), "id", need(p, "client_id"));
        if (a == null || !str(a, "secret").equals(p.getOrDefault("client_secret", "")))
            throw new VkError(5, "User authorization failed: invalid client_id or client_secret");
        return a;
    }

    static JsonObject appById(JsonObject vk, long id) throws VkError {
        JsonObject a = find(vk.getAsJsonArray("apps"), "id", String.valueOf(id));
        if (a == null) throw new VkError(100, "One of the parameters specified was missing or invalid: app_id is undefined");
        return a;
    }

    static JsonObject withInstalled(JsonObject vk, JsonObject a, String uid) {
        JsonObject copy = a.deepCopy();
        for (String k : new String[]{"secret", "package", "digest_hash", "services", "sections", "notifications_allowed", "visitors"}) copy.remove(k);
        copy.addProperty("is_installed", installed(vk, uid).contains(a.get("id")));
        return copy;
    }

    static JsonArray installed(JsonObject vk, String uid) {
        JsonObject menus = vk.getAsJsonObject("menus");
        if (!menus.has(uid)) menus.add(uid, new JsonArray());
        return menus.getAsJsonArray(uid);
    }

    static boolean inSection(JsonObject vk, String section, JsonObject app) {
        return app.has("sections") && app.getAsJsonArray("sections").contains(new JsonPrimitive(section));
    }

    static JsonObject exchange(JsonObject vk, String token) throws VkError {
        JsonObject ex = find(vk.getAsJsonArray("exchange_tokens"), "token", token);
        if (ex == null) throw new VkError(5, "User authorization failed: invalid exchange_token");
        return ex;
    }

    static JsonObject group(JsonObject vk, Map<String, String> p) throws VkError {
        JsonObject g = find(vk.getAsJsonArray("groups"), "id", need(p, "group_id"));
        if (g == null) throw new VkError(100, "One of the parameters specified was missing or invalid: group_id is undefined");
        return g;
    }

    static JsonArray members(JsonObject g) {
        if (!g.has("members")) g.add("members", new JsonArray());
        return g.getAsJsonArray("members");
    }

    static List<JsonElement> notifications(JsonObject vk, JsonObject me) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : list(vk, "notifications"))
            if (e.getAsJsonObject().get("user_id").getAsLong() == me.get("id").getAsLong()) out.add(e);
        return out;
    }

    static JsonObject storage(JsonObject vk, Map<String, String> p) throws VkError {
        JsonObject me = user(vk, p);
        long app = appById(vk, Long.parseLong(need(p, "app_id"))).get("id").getAsLong();
        String owner = "1".equals(p.get("global")) ? "global" : me.get("id").getAsString();
        JsonObject storage = vk.getAsJsonObject("storage");
        String key = app + ":" + owner;
        if (!storage.has(key)) storage.add(key, new JsonObject());
        return storage.getAsJsonObject(key);
    }

    static void addEvents(JsonObject vk, long userId, String events) throws VkError {
        JsonArray parsed;
        try {
            parsed = com.google.gson.JsonParser.parseString(events).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new VkError(100, "One of the parameters specified was missing or invalid: events is not a JSON array");
        }
        for (JsonElement e : parsed) {
            JsonObject ev = e.getAsJsonObject();
            ev.addProperty("user_id", userId);
            list(vk, "stat_events").add(ev);
        }
    }

    /** The signature of signed data: hex SHA-256 of the data with the app's secret. */
    static String sign(String data, String secret) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest((data + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject page(List<JsonElement> all, Map<String, String> p) throws VkError {
        int offset = intParam(p, "offset", 0);
        int count = intParam(p, "count", 20);
        if (offset < 0 || count < 0) throw new VkError(100, "One of the parameters specified was missing or invalid: offset or count");
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) items.add(all.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("count", all.size());
        r.add("items", items);
        return r;
    }

    /** The fields of a multipart/form-data body; a file's content stands as its field's value. */
    static Map<String, String> multipart(byte[] body, String contentType) {
        Map<String, String> out = new LinkedHashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            out.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return out;
    }

    // ---- execute: a VKScript interpreter (var, =, while, if/else, return, delete, calls of API.*,
    //      objects, arrays, .length, @. plucks, push, + - * / comparisons and && || !) ---------------

    static final class Script {
        private final JsonObject vk;
        private final String token;
        private final JsonArray errors;
        private final Map<String, JsonElement> vars = new HashMap<>();
        private List<String> t;
        private int i;

        Script(JsonObject vk, JsonObject user, JsonArray errors) {
            this.vk = vk;
            this.token = user.get("token").getAsString();
            this.errors = errors;
        }

        private static final class Return extends RuntimeException {
            final JsonElement value;

            Return(JsonElement value) {
                super(null, null, false, false);
                this.value = value;
            }
        }

        JsonElement run(String code) throws VkError {
            t = tokens(code);
            i = 0;
            try {
                while (i < t.size()) statement(true);
            } catch (Return r) {
                return r.value;
            } catch (RuntimeException e) {
                // Every failure inside the script, a runtime one too, is reported here as error
                // 12; VK keeps 12 for code it cannot compile and gives 13 for a runtime error.
                throw new VkError(12, "Unable to compile code: " + e.getMessage());
            }
            return JsonNull.INSTANCE;
        }

        private static List<String> tokens(String s) {
            List<String> out = new ArrayList<>();
            int n = s.length();
            for (int k = 0; k < n; ) {
                char c = s.charAt(k);
                if (Character.isWhitespace(c)) { k++; continue; }
                int start = k;
                if (Character.isLetter(c) || c == '_') {
                    while (k < n && (Character.isLetterOrDigit(s.charAt(k)) || s.charAt(k) == '_')) k++;
                } else if (Character.isDigit(c)) {
                    while (k < n && (Character.isDigit(s.charAt(k)) || s.charAt(k) == '.')) k++;
                } else if (c == '"' || c == '\'') {
                    StringBuilder b = new StringBuilder("\"");
                    for (k++; s.charAt(k) != c; k++) b.append(s.charAt(k) == '\\' ? s.charAt(++k) : s.charAt(k));
                    k++;
                    out.add(b.toString());
                    continue;
                } else if (k + 1 < n && s.substring(k, k + 2).matches("<=|>=|==|!=|&&|\\|\\|")) {
                    k += 2;
                } else {
                    k++;
                }
                out.add(s.substring(start, k));
            }
            return out;
        }

        private String peek() {
            return i < t.size() ? t.get(i) : "";
        }

        private void expect(String s) {
            if (!peek().equals(s)) throw new IllegalStateException("expected " + s + " at " + peek());
            i++;
        }

        private boolean accept(String s) {
            if (!peek().equals(s)) return false;
            i++;
            return true;
        }

        private void statement(boolean run) throws VkError {
            if (accept(";")) return;
            if (accept("{")) {
                while (!accept("}")) statement(run);
            } else if (accept("var")) {
                String name = t.get(i++);
                expect("=");
                JsonElement v = expression(run);
                if (run) vars.put(name, v);
                accept(";");
            } else if (accept("return")) {
                JsonElement v = expression(run);
                accept(";");
                if (run) throw new Return(v);
            } else if (accept("while")) {
                int cond = i;
                while (true) {
                    i = cond;
                    expect("(");
                    JsonElement c = expression(run);
                    boolean go = run && truthy(c);
                    expect(")");
                    statement(go);
                    if (!go) break;
                }
            } else if (accept("if")) {
                expect("(");
                JsonElement cond = expression(run);
                boolean c = run && truthy(cond);
                expect(")");
                statement(run && c);
                if (accept("else")) statement(run && !c);
            } else if (accept("delete")) {
                String name = t.get(i++);
                JsonElement target = vars.get(name);
                String last = null;
                while (accept(".")) {
                    if (last != null && run) target = target.getAsJsonObject().get(last);
                    last = t.get(i++);
                }
                if (run && target != null && target.isJsonObject()) target.getAsJsonObject().remove(last);
                accept(";");
            } else {
                int save = i;
                String name = peek();
                if (Character.isLetter(name.charAt(0)) && i + 1 < t.size() && t.get(i + 1).equals("=")) {
                    i += 2;
                    JsonElement v = expression(run);
                    if (run) vars.put(name, v);
                } else {
                    i = save;
                    expression(run);
                }
                accept(";");
            }
        }

        private JsonElement expression(boolean run) throws VkError {
            JsonElement left = comparison(run);
            while (peek().equals("&&") || peek().equals("||")) {
                boolean and = t.get(i++).equals("&&");
                JsonElement right = comparison(run);
                if (run) left = new JsonPrimitive(and ? truthy(left) && truthy(right) : truthy(left) || truthy(right));
            }
            return left;
        }

        private JsonElement comparison(boolean run) throws VkError {
            JsonElement left = additive(run);
            String op = peek();
            if (op.matches("<|>|<=|>=|==|!=")) {
                i++;
                JsonElement right = additive(run);
                if (!run) return JsonNull.INSTANCE;
                if (op.equals("==")) return new JsonPrimitive(left.equals(right));
                if (op.equals("!=")) return new JsonPrimitive(!left.equals(right));
                double a = num(left), b = num(right);
                return new JsonPrimitive(op.equals("<") ? a < b : op.equals(">") ? a > b : op.equals("<=") ? a <= b : a >= b);
            }
            return left;
        }

        private JsonElement additive(boolean run) throws VkError {
            JsonElement left = term(run);
            while (peek().equals("+") || peek().equals("-")) {
                boolean plus = t.get(i++).equals("+");
                JsonElement right = term(run);
                if (!run) continue;
                if (plus && (isString(left) || isString(right))) left = new JsonPrimitive(text(left) + text(right));
                else left = number(plus ? num(left) + num(right) : num(left) - num(right));
            }
            return left;
        }

        private JsonElement term(boolean run) throws VkError {
            JsonElement left = unary(run);
            while (peek().equals("*") || peek().equals("/")) {
                boolean times = t.get(i++).equals("*");
                JsonElement right = unary(run);
                if (run) left = number(times ? num(left) * num(right) : num(left) / num(right));
            }
            return left;
        }

        private JsonElement unary(boolean run) throws VkError {
            if (accept("!")) {
                JsonElement v = unary(run);
                return run ? new JsonPrimitive(!truthy(v)) : v;
            }
            if (accept("-")) {
                JsonElement v = unary(run);
                return run ? number(-num(v)) : v;
            }
            return postfix(run);
        }

        private JsonElement postfix(boolean run) throws VkError {
            if (peek().equals("API")) return apiCall(run);
            JsonElement v = primary(run);
            while (true) {
                if (accept(".")) {
                    String name = t.get(i++);
                    if (name.equals("push") && peek().equals("(")) {
                        expect("(");
                        JsonElement arg = expression(run);
                        expect(")");
                        if (run) v.getAsJsonArray().add(arg);
                        continue;
                    }
                    if (!run) continue;
                    if (name.equals("length")) v = new JsonPrimitive(v.isJsonArray() ? v.getAsJsonArray().size() : text(v).length());
                    else v = v != null && v.isJsonObject() && v.getAsJsonObject().has(name) ? v.getAsJsonObject().get(name) : JsonNull.INSTANCE;
                } else if (accept("@")) {
                    expect(".");
                    String name = t.get(i++);
                    if (!run) continue;
                    JsonArray out = new JsonArray();
                    if (v.isJsonArray()) for (JsonElement e : v.getAsJsonArray()) out.add(e.isJsonObject() && e.getAsJsonObject().has(name) ? e.getAsJsonObject().get(name) : JsonNull.INSTANCE);
                    v = out;
                } else if (accept("[")) {
                    JsonElement index = expression(run);
                    expect("]");
                    if (!run) continue;
                    if (v.isJsonArray()) {
                        int k = (int) num(index);
                        v = k >= 0 && k < v.getAsJsonArray().size() ? v.getAsJsonArray().get(k) : JsonNull.INSTANCE;
                    } else {
                        v = v.isJsonObject() && v.getAsJsonObject().has(text(index)) ? v.getAsJsonObject().get(text(index)) : JsonNull.INSTANCE;
                    }
                } else {
                    return v;
                }
            }
        }

        private JsonElement apiCall(boolean run) throws VkError {
            expect("API");
            StringBuilder method = new StringBuilder();
            while (accept(".")) method.append(method.length() == 0 ? "" : ".").append(t.get(i++));
            expect("(");
            JsonElement args = peek().equals(")") ? new JsonObject() : expression(run);
            expect(")");
            if (!run) return JsonNull.INSTANCE;
            Map<String, String> p = new LinkedHashMap<>();
            if (args.isJsonObject()) for (Map.Entry<String, JsonElement> e : args.getAsJsonObject().entrySet()) p.put(e.getKey(), text(e.getValue()));
            p.put("access_token", token);
            try {
                // The number of API calls in one script is not counted or capped here, unlike VK,
                // which allows at most 25 per execute.
                return call(vk, method.toString(), p);
            } catch (VkError e) {
                errors.add(error(e, method.toString()));
                return new JsonPrimitive(false);
            }
        }

        private JsonElement primary(boolean run) throws VkError {
            String tok = t.get(i++);
            if (tok.equals("(")) {
                JsonElement v = expression(run);
                expect(")");
                return v;
            }
            if (tok.equals("{")) {
                JsonObject o = new JsonObject();
                while (!accept("}")) {
                    String key = t.get(i++);
                    if (key.startsWith("\"")) key = key.substring(1);
                    expect(":");
                    o.add(key, expression(run));
                    accept(",");
                }
                return o;
            }
            if (tok.equals("[")) {
                JsonArray a = new JsonArray();
                while (!accept("]")) {
                    a.add(expression(run));
                    accept(",");
                }
                return a;
            }
            if (tok.startsWith("\"")) return new JsonPrimitive(tok.substring(1));
            if (Character.isDigit(tok.charAt(0))) return number(Double.parseDouble(tok));
            if (tok.equals("true") || tok.equals("false")) return new JsonPrimitive(tok.equals("true"));
            if (tok.equals("null")) return JsonNull.INSTANCE;
            if (!run) return JsonNull.INSTANCE;
            JsonElement v = vars.get(tok);
            if (v == null) throw new IllegalStateException("undefined variable " + tok);
            return v;
        }

        private static boolean isString(JsonElement v) {
            return v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
        }

        private static String text(JsonElement v) {
            if (v == null || v.isJsonNull()) return "";
            if (v.isJsonArray()) {
                StringBuilder b = new StringBuilder();
                for (JsonElement e : v.getAsJsonArray()) b.append(b.length() == 0 ? "" : ",").append(text(e));
                return b.toString();
            }
            return v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }

        private static double num(JsonElement v) {
            return v == null || v.isJsonNull() ? 0 : v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : v.getAsDouble();
        }

        private static JsonPrimitive number(double d) {
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
        }

        private static boolean truthy(JsonElement v) {
            if (v == null || v.isJsonNull()) return false;
            if (!v.isJsonPrimitive()) return true;
            JsonPrimitive p = v.getAsJsonPrimitive();
            return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsDouble() != 0 : !p.getAsString().isEmpty();
        }
    }
}
