package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server (see StubServer): the VK API's sign-up, {@code auth.signup}. It makes a
 * VK user (in "vk.users") of the phone whose check session {@code sid} is confirmed (a
 * "vk.phone_validations" entry with "confirmed": true), with the given names, birthday and sex; the
 * password, when given, is kept in "vk.vkauth.passwords" for the password sign-in. Answers {@code {"mid": id}}.
 */
final class SignUpRoutes {
    private SignUpRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/method/auth.signup", (s, r) -> {
            JsonObject answer = new JsonObject();
            try {
                answer.add("response", signUp(s.state().getAsJsonObject("vk"), new LinkedHashMap<>(r.params)));
            } catch (VkApiRoutes.VkError e) {
                answer.add("error", VkApiRoutes.error(e, "auth.signup"));
            }
            return StubServer.Response.json(answer);
        });
    }

    static JsonObject signUp(JsonObject vk, Map<String, String> p) throws VkApiRoutes.VkError {
        VkApiRoutes.app(vk, p);
        JsonObject session = VkApiRoutes.find(vk.getAsJsonArray("phone_validations"), "sid", VkApiRoutes.need(p, "sid"));
        if (session == null || !session.has("confirmed") || !session.get("confirmed").getAsBoolean())
            throw new VkApiRoutes.VkError(1112, "The phone is not confirmed in this session");
        String phone = VkApiRoutes.str(session, "phone");
        if (VkApiRoutes.userByField(vk, "phone", phone) != null)
            throw new VkApiRoutes.VkError(1004, "This phone number is already used by another user");
        long id = 0;
        for (JsonElement u : vk.getAsJsonArray("users")) id = Math.max(id, u.getAsJsonObject().get("id").getAsLong());
        id++;
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("first_name", VkApiRoutes.need(p, "first_name"));
        user.addProperty("last_name", p.getOrDefault("last_name", ""));
        user.addProperty("phone", phone);
        user.addProperty("sex", VkApiRoutes.intParam(p, "sex", 0));
        if (p.containsKey("birthday")) user.addProperty("bdate", p.get("birthday"));
        user.addProperty("token", "vk-token-" + id);
        vk.getAsJsonArray("users").add(user);
        if (p.containsKey("password")) vk.getAsJsonObject("vkauth").getAsJsonObject("passwords").addProperty(String.valueOf(id), p.get("password"));
        JsonObject r = new JsonObject();
        r.addProperty("mid", id);
        return r;
    }
}
