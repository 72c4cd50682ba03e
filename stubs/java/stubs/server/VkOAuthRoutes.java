package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in server (see StubServer): the VK OAuth server the sign-in kit posts to
 * ({@code /token} by grant: password, extend_token, exchange_token; {@code /check_silent_token}) and
 * the auth/account methods of the VK API the kit calls. State: VK users of the "vk" key; passwords,
 * partial tokens, silent tokens and the trusted silent-auth providers under "vkauth"; there too the phone
 * numbers of the device's Google account ({@code /google/phone_hints}, for Google's hint picker stand-in).
 */
final class VkOAuthRoutes {
    private VkOAuthRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/token", (s, r) -> StubServer.Response.json(token(s.state(), r.params)));
        server.routes().put("/check_silent_token", (s, r) -> StubServer.Response.json(checkSilentToken(s.state(), r.params)));
        // the device Google account's phone numbers, which Google's hint picker offers
        server.routes().put("/google/phone_hints", (s, r) -> StubServer.Response.json(vkauth(s.state().getAsJsonObject("vk")).getAsJsonArray("phone_hints")));
    }

    /** The VK API methods of the sign-in kit (called from VkApiRoutes' method switch). */
    static JsonElement method(JsonObject vk, String method, Map<String, String> p) throws VkApiRoutes.VkError {
        switch (method) {
            case "auth.getSilentAuthProviders":
                return items(vkauth(vk).getAsJsonArray("silent_auth_providers"));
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
        return answer(VkApiRoutes.userByField(vk, "id", issued.get("user_id").getAsString()));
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
