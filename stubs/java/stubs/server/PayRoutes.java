package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

/**
 * Part of the stand-in server (see StubServer): the VK Pay payments backend, a billing service,
 * (POST /vkpay/OP with a JSON body) and the device's fitness history (GET /fit/history).
 * <p>
 * Payments keep each user's wallet (balance, PIN, failed PIN tries, device tokens, bound cards) under
 * vk.wallets and the transactions under vk.transactions. A payment is only taken in: its status stays
 * unpaid and is declined ("failed") when asked, unless vkpay.settle is "paid" - which no request
 * sets: only a test may set it, by changing the state. A paid card top-up credits the wallet, a paid
 * wallet payment debits it. The PIN reset sends its code into vkpay.resets (the SMS the user reads).
 * Seed key "vkpay": settle, the PIN tries allowed; "fit": step and distance (metres) totals by days
 * before today.
 */
final class PayRoutes {
    private PayRoutes() {
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        server.routes().put("/vkpay/", (s, r) -> StubServer.Response.json(pay(s.state(),
                r.path.substring("/vkpay/".length()), JsonParser.parseString(r.bodyText()).getAsJsonObject())));
        server.routes().put("/fit/history", (s, r) -> StubServer.Response.json(s.state().getAsJsonObject("fit")));
    }

    private static JsonObject error(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "error");
        r.addProperty("errcode", code);
        return r;
    }

    static JsonObject pay(JsonObject state, String op, JsonObject body) {
        JsonObject vk = state.getAsJsonObject("vk");
        JsonObject conf = state.getAsJsonObject("vkpay");
        JsonObject me;
        try {
            me = body.has("vk_id") ? VkApiRoutes.userByField(vk, "id", VkApiRoutes.str(body, "vk_id"))
                    : VkApiRoutes.userByToken(vk, body.has("auth") ? VkApiRoutes.str(body.getAsJsonObject("auth"), "access_token") : "");
        } catch (VkApiRoutes.VkError e) {
            me = null;
        }
        if (me == null) return error("ERR_SYSTEM");
        String uid = me.get("id").getAsString();
        JsonObject wallets = vk.getAsJsonObject("wallets");
        JsonObject wallet = wallets.getAsJsonObject(uid);
        JsonObject r = new JsonObject();
        r.addProperty("status", "ok");
        switch (op) {
            case "init":
                if (wallet != null) {
                    JsonObject w = new JsonObject();
                    w.addProperty("balance", wallet.get("balance").getAsInt());
                    r.add("wallet", w);
                    r.add("cards", wallet.getAsJsonArray("cards"));
                }
                return r;
            case "wallet_create": {
                if (wallet != null || !VkApiRoutes.str(body, "pin").matches("\\d{4}")) return error("ERR_SYSTEM");
                wallet = new JsonObject();
                wallet.addProperty("balance", 0);
                wallet.addProperty("pin", VkApiRoutes.str(body, "pin"));
                wallet.add("cards", new JsonArray());
                wallets.add(uid, wallet);
                return r;
            }
            case "bind_delete": {
                JsonObject card = wallet == null ? null : VkApiRoutes.find(wallet.getAsJsonArray("cards"), "bind_id", VkApiRoutes.str(body, "bind_id"));
                if (card == null) return error("ERR_SYSTEM");
                wallet.getAsJsonArray("cards").remove(card);
                return r;
            }
            case "token_create": {
                JsonObject refused = checkPin(conf, wallet, VkApiRoutes.str(body, "pin"));
                if (refused != null) return refused;
                String token = "pay-token-" + Long.toHexString(RANDOM.nextLong());
                if (!wallet.has("tokens")) wallet.add("tokens", new JsonArray());
                wallet.getAsJsonArray("tokens").add(token);
                r.addProperty("token", token);
                return r;
            }
            case "pin_forgot": {
                if (wallet == null) return error("ERR_SYSTEM");
                JsonObject reset = new JsonObject();
                reset.addProperty("pin_forgot_id", "reset-" + Long.toHexString(RANDOM.nextLong()));
                reset.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
                reset.addProperty("user_id", uid);
                VkApiRoutes.list(conf, "resets").add(reset);
                r.addProperty("pin_forgot_id", VkApiRoutes.str(reset, "pin_forgot_id"));
                return r;
            }
            case "pin_check_code":
            case "pin_set": {
                JsonObject reset = VkApiRoutes.find(VkApiRoutes.list(conf, "resets"), "pin_forgot_id", VkApiRoutes.str(body, "pin_forgot_id"));
                if (reset == null || !VkApiRoutes.str(reset, "user_id").equals(uid)
                        || !VkApiRoutes.str(reset, "code").equals(VkApiRoutes.str(body, "code"))) return error("ERR_WRONG_CODE");
                if (op.equals("pin_set")) {
                    if (!VkApiRoutes.str(body, "pin").matches("\\d{4}")) return error("ERR_SYSTEM");
                    wallet.addProperty("pin", VkApiRoutes.str(body, "pin"));
                    wallet.addProperty("pin_failures", 0);
                    VkApiRoutes.list(conf, "resets").remove(reset);
                }
                return r;
            }
            case "pay":
                return payment(vk, conf, wallet, uid, body, r);
            case "transaction_status": {
                JsonObject t = VkApiRoutes.find(VkApiRoutes.list(vk, "transactions"), "transaction_id", VkApiRoutes.str(body, "transaction_id"));
                if (t == null || !VkApiRoutes.str(t, "user_id").equals(uid)) return error("ERR_SYSTEM");
                if (VkApiRoutes.str(t, "transaction_status").equals("processing")) settle(conf, wallet, t);
                r.addProperty("transaction_status", VkApiRoutes.str(t, "transaction_status"));
                return r;
            }
            default:
                return error("ERR_SYSTEM");
        }
    }

    /** Null when the PIN is right; else the refusal, counting the failed try. */
    private static JsonObject checkPin(JsonObject conf, JsonObject wallet, String pin) {
        if (wallet == null) return error("ERR_SYSTEM");
        int failures = wallet.has("pin_failures") ? wallet.get("pin_failures").getAsInt() : 0;
        int allowed = conf.get("pin_tries").getAsInt();
        if (failures >= allowed) return error("ERR_PAYER_PWD_BANNED");
        if (pin.equals(VkApiRoutes.str(wallet, "pin"))) {
            wallet.addProperty("pin_failures", 0);
            return null;
        }
        wallet.addProperty("pin_failures", ++failures);
        JsonObject r = error(failures >= allowed ? "ERR_PAYER_PWD_BANNED" : "ERR_WRONG_PIN");
        r.addProperty("attempts_left", allowed - failures);
        return r;
    }

    private static JsonObject payment(JsonObject vk, JsonObject conf, JsonObject wallet, String uid, JsonObject body, JsonObject r) {
        String method = VkApiRoutes.str(body, "method");
        int amount = body.get("amount").getAsInt();
        int charge = body.has("charge_amount") ? body.get("charge_amount").getAsInt() : 0;
        if (amount <= 0) return error("ERR_SYSTEM");
        if (method.startsWith("wallet")) {
            JsonObject auth = body.has("auth_data") ? body.getAsJsonObject("auth_data") : new JsonObject();
            if (auth.has("token")) {
                boolean known = wallet != null && wallet.has("tokens") && wallet.getAsJsonArray("tokens").contains(auth.get("token"));
                if (!known) return error("ERR_SYSTEM");
            } else {
                JsonObject refused = checkPin(conf, wallet, VkApiRoutes.str(auth, "pin"));
                if (refused != null) return refused;
            }
            if (wallet.get("balance").getAsInt() + charge < amount) return error("ERR_NO_MONEY");
        }
        if (method.endsWith("bind_id") && (wallet == null
                || VkApiRoutes.find(wallet.getAsJsonArray("cards"), "bind_id", VkApiRoutes.str(body, "bind_id")) == null)) {
            return error("ERR_SYSTEM");
        }
        if (method.endsWith("new_card")) {
            JsonObject card = body.getAsJsonObject("card_data");
            if (card == null || !VkApiRoutes.str(card, "pan").matches("\\d{12,19}") || !VkApiRoutes.str(card, "cvv").matches("\\d{3}")
                    || !VkApiRoutes.str(card, "exp").matches("\\d{2}/?\\d{2}")) return error("ERR_SYSTEM");
            if (body.has("add_card") && body.get("add_card").getAsBoolean() && wallet != null) {
                String pan = VkApiRoutes.str(card, "pan");
                JsonObject bound = new JsonObject();
                bound.addProperty("bind_id", "card-" + (wallet.getAsJsonArray("cards").size() + 1) + "-" + pan.substring(pan.length() - 4));
                bound.addProperty("card_mask", pan.substring(0, 4) + " **** **** " + pan.substring(pan.length() - 4));
                bound.addProperty("expiration_date", VkApiRoutes.str(card, "exp"));
                bound.addProperty("card_type", pan.startsWith("4") ? "visa" : pan.startsWith("5") ? "mastercard" : "mir");
                wallet.getAsJsonArray("cards").add(bound);
            }
        }
        JsonArray tx = VkApiRoutes.list(vk, "transactions");
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", "tx" + (tx.size() + 1));
        t.addProperty("user_id", uid);
        t.addProperty("order_id", VkApiRoutes.str(body, "order_id"));
        t.addProperty("method", method);
        t.addProperty("amount", amount);
        t.addProperty("charge_amount", charge);
        t.addProperty("transaction_status", "processing");
        tx.add(t);
        r.addProperty("transaction_id", VkApiRoutes.str(t, "transaction_id"));
        r.addProperty("transaction_status", "processing");
        return r;
    }

    /** Ends a processing payment: declined, unless the billing was set to paid. */
    private static void settle(JsonObject conf, JsonObject wallet, JsonObject t) {
        if (!VkApiRoutes.str(conf, "settle").equals("paid")) {
            t.addProperty("transaction_status", "failed");
            return;
        }
        String method = VkApiRoutes.str(t, "method");
        if (method.startsWith("wallet") && wallet != null) {
            int balance = wallet.get("balance").getAsInt() + t.get("charge_amount").getAsInt();
            if (balance < t.get("amount").getAsInt()) {
                t.addProperty("transaction_status", "failed");
                return;
            }
            wallet.addProperty("balance", balance - t.get("amount").getAsInt());
        }
        t.addProperty("transaction_status", "done");
    }
}
