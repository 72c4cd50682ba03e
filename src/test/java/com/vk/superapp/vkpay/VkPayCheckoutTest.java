/*
 * Runs the VK Pay checkout as a host app would: VkPayCheckout.startCheckout opens a dialog
 * fragment, and the test drives it only through visible text and view ids. A local server, reset
 * before each test, answers the checkout's requests, and its JSON state is read and changed under
 * a lock to set up and check wallets, cards, transactions and PIN resets. Each step goes through
 * await, which alternates running the main looper with short real sleeps until the wanted view
 * appears, so the server's answers can arrive between rounds. The Google Pay bridge is put back to
 * not ready after each test.
 */
package com.vk.superapp.vkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.my.mail.R;
import com.vk.core.drawable.SectionBackground;
import com.vk.core.tips.TipAnchorView;
import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.api.dto.checkout.model.VkMerchantInfo;
import com.vk.superapp.api.dto.checkout.model.VkTransactionInfo;
import com.vk.superapp.bridges.SuperappBridgesKt;
import com.vk.superapp.bridges.SuperappCheckoutBridgesKt;
import com.vk.superapp.bridges.SuperappGooglePayTransactionsBridge;
import com.vk.superapp.vkpay.checkout.VkPayCheckout;
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig;
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfigBuilder;
import com.vk.superapp.vkpay.checkout.data.VkCheckoutUserInfo;

import io.reactivex.rxjava3.core.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import ru.pelraro.mailapp.TestServer;
import stubs.server.StubServer;

/** The checkout opened from VkPayCheckout as a host app opens it, against the stand-in payments server. */
@RunWith(RobolectricTestRunner.class)
public class VkPayCheckoutTest {

    private StubServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Fresh server state per test, so balances, cards and transactions start the same each
        // time.
        server = TestServer.fresh();
        SuperappApiCore.INSTANCE.getApiManager().setCredentials("vk-token-1", null);
        // Checkout requests go to this server; one test later points the same endpoint at an
        // unreachable port.
        SuperappBridgesKt.getSuperappApi().getVkpayCheckout().setEndpoint(server.baseUrl() + "/vkpay");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A device with no biometrics enrolled (the host has no Keystore to keep a payment token in).
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
    }

    @After
    public void tearDown() {
        // The first test installs a ready bridge; this resets it so later tests do not list Google
        // Pay.
        SuperappCheckoutBridgesKt.setSuperappGooglePayTransactionsBridge(googlePay(false));
    }

    private static SuperappGooglePayTransactionsBridge googlePay(boolean ready) {
        return new SuperappGooglePayTransactionsBridge() {
            @Override
            public Single<Boolean> isReadyToPayViaGoogle() {
                return Single.just(ready);
            }
        };
    }

    /**
     * Opens the checkout for the amount with order id "order-" plus the amount, for merchant 7, in
     * the given environment.
     */
    private void open(int amount, VkPayCheckoutConfig.Environment environment) {
        VkPayCheckout.startCheckout(activity, new VkTransactionInfo(amount, "order-" + amount, VkTransactionInfo.Currency.RUB),
                new VkPayCheckoutConfigBuilder(new VkMerchantInfo(7, "sign", "buyer-1", "Shop")).setEnvironment(environment).build());
    }

    private View root() {
        // The checkout's dialog is found by this tag; requireView throws if it has no view yet.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vk_pay_checkout")).requireView();
    }

    private JsonObject state(String... path) {
        // The server thread changes the same object, so it is read under its lock; each key steps
        // one level into nested objects.
        synchronized (server.state()) {
            JsonObject o = server.state();
            for (String key : path) o = o.getAsJsonObject(key);
            return o;
        }
    }

    private static boolean shown(View v, View root) {
        // Any view that is not VISIBLE between v and root, root not included, hides v; hidden
        // screens therefore never match.
        for (View p = v; p != null && p != root; p = (View) p.getParent()) if (p.getVisibility() != View.VISIBLE) return false;
        return true;
    }

    private static TextView find(View v, View root, String text) {
        // Depth-first search that returns the first shown TextView containing the text, so a
        // substring such as "1111" also matches longer labels.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && shown(v, root)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), root, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits, letting the screens and the requests run, until the text is on the checkout's screen. */
    private TextView await(String text) throws InterruptedException {
        return await(() -> find(root(), root(), text), text);
    }

    private <T> T await(Supplier<T> found, String what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Each round runs 20 ms of main-looper time and then sleeps 10 ms of real time for
            // server replies; 300 rounds give about 6 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T t = found.get();
            if (t != null) return t;
            Thread.sleep(10);
        }
        // The failure message lists every TextView's text in brackets, showing what the screen
        // held instead.
        throw new AssertionError("not shown: " + what + "; screen: " + dump(root()));
    }

    private static String dump(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private void tap(String text) throws InterruptedException {
        View v = await(text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View shownById(View v, View root, int id) {
        if (v.getId() == id && shown(v, root)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = shownById(((ViewGroup) v).getChildAt(i), root, id);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void typePin(String pin) throws InterruptedException {
        // Waits for the keypad first, since PIN screens open only after a server reply.
        await(() -> shownById(root(), root(), R.id.vk_pay_checkout_key_0), "PIN keyboard");
        int[] keys = {R.id.vk_pay_checkout_key_0, R.id.vk_pay_checkout_key_1, R.id.vk_pay_checkout_key_2, R.id.vk_pay_checkout_key_3,
                R.id.vk_pay_checkout_key_4, R.id.vk_pay_checkout_key_5, R.id.vk_pay_checkout_key_6, R.id.vk_pay_checkout_key_7,
                R.id.vk_pay_checkout_key_8, R.id.vk_pay_checkout_key_9};
        // Each digit indexes the key table, so '5' minus '0' is 5 and clicks key 5.
        for (char c : pin.toCharArray()) shownById(root(), root(), keys[c - '0']).performClick();
    }

    private void settlePaid() {
        // Only a test sets the billing stand-in to paid.
        state("vkpay").addProperty("settle", "paid");
    }

    @Test
    public void listsPayMethodsFromServerOrSandboxAndDeletesCard() throws Exception {
        open(300, new VkPayCheckoutConfig.Environment.Production());
        // 500 ₽ appears on the methods list; the wallet test pays 300 from it and leaves 200.
        await("500 ₽");
        // the sheet spans the screen's width
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, root().getWidth());
        tap("Unbind");
        // Returns TRUE only once no shown text contains "1111", which means the unbound card has
        // left the list.
        await(() -> find(root(), root(), "1111") == null ? Boolean.TRUE : null, "card gone");
        // The server's record agrees: wallet "1" has an empty cards array.
        assertEquals(0, state("vk", "wallets", "1").getAsJsonArray("cards").size());

        SuperappCheckoutBridgesKt.setSuperappGooglePayTransactionsBridge(googlePay(true));
        // The sandbox environment with its user info lists different methods: a 1 000 ₽ balance
        // and a card ending 4444, plus Google Pay now that the bridge is ready.
        open(300, new VkPayCheckoutConfig.Environment.Sandbox(new VkCheckoutUserInfo(5, "79001234567")));
        await("1 000 ₽");
        await("4444");
        await("Google Pay");
    }

    @Test
    public void paysByCardDeclinedUntilTheBillingSettlesPaid() throws Exception {
        open(300, new VkPayCheckoutConfig.Environment.Production());
        tap("1111");
        tap("Pay 300 ₽");
        // The card is declined while the server is not set to paid.
        await("The payment did not go through");
        settlePaid();
        tap("Try again");
        tap("Pay 300 ₽");
        await("Paid");
        // Index 1 is the retry; index 0 is the declined first attempt.
        assertEquals("done", state("vk").getAsJsonArray("transactions").get(1).getAsJsonObject().get("transaction_status").getAsString());
    }

    @Test
    public void cardPaymentThatCannotReachTheBillingSaysSo() throws Exception {
        open(300, new VkPayCheckoutConfig.Environment.Production());
        tap("1111");
        await("Pay 300 ₽");
        // the billing cannot be reached when the payment is sent
        SuperappBridgesKt.getSuperappApi().getVkpayCheckout().setEndpoint("http://127.0.0.1:1/vkpay");
        tap("Pay 300 ₽");
        // Any toast text ends the wait; its wording is not checked.
        await(ShadowToast::getTextOfLatestToast, "a message");
    }

    @Test
    public void paysFromWalletWithPinWrongPinRefused() throws Exception {
        settlePaid();
        open(300, new VkPayCheckoutConfig.Environment.Production());
        tap("500 ₽");
        tap("Pay 300 ₽");
        // A wrong PIN stops before any transaction is recorded, so the transactions key stays
        // absent.
        typePin("9999");
        await("Wrong PIN");
        assertNull(state("vk").get("transactions"));
        typePin("1111");
        await("Paid");
        // Balance 500 minus the 300 paid leaves 200.
        assertEquals(200, state("vk", "wallets", "1").get("balance").getAsInt());
    }

    @Test
    public void addsCardFromMethodsListPaysDeclinedAndKeepsIt() throws Exception {
        open(300, new VkPayCheckoutConfig.Environment.Production());
        tap("Add a card");
        await("Keep the card");
        ((EditText) shownById(root(), root(), R.id.vk_pay_checkout_card_number)).setText("5555444433332222");
        ((EditText) shownById(root(), root(), R.id.vk_pay_checkout_card_expire)).setText("11/29");
        ((EditText) shownById(root(), root(), R.id.vk_pay_checkout_card_cvc)).setText("321");
        ((CheckBox) shownById(root(), root(), R.id.vk_pay_checkout_bind_card_keep)).setChecked(true);
        tap("Pay 300 ₽");
        await("The payment did not go through");
        JsonObject paid = state("vk").getAsJsonArray("transactions").get(0).getAsJsonObject();
        // A new card paid while the server is not set to paid is recorded as "new_card" with
        // status "failed".
        assertEquals("new_card failed", paid.get("method").getAsString() + " " + paid.get("transaction_status").getAsString());
        // The keep box was checked, so the card stays on the wallet, stored masked with its first
        // and last four digits.
        assertTrue(state("vk", "wallets", "1").getAsJsonArray("cards").toString().contains("5555 **** **** 2222"));
    }

    @Test
    public void cvcHintShowsItsTipBelowTheIcon() throws Exception {
        // With no cards, adding a card for 800, more than the 500 balance, leads to the top-up
        // screen.
        state("vk", "wallets", "1").add("cards", new com.google.gson.JsonArray());
        open(800, new VkPayCheckoutConfig.Environment.Production());
        tap("500 ₽");
        tap("Add a card");
        await("Top up and pay 800 ₽");
        View icon = shownById(root(), root(), R.id.vk_pay_checkout_card_cvc_icon);
        icon.performClick();
        // The tip is shown after a delay on the main looper, so time is run before the popup is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TipAnchorView tip = (TipAnchorView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView text = (TextView) tip.getChildAt(0);
        assertEquals("The three digits on the back of the card", text.getText().toString());
        assertTrue(text.getBackground() instanceof SectionBackground);
        int[] at = new int[2];
        icon.getLocationOnScreen(at);
        // The text's top must equal the icon's bottom on screen, its y plus its height, which
        // places the tip just below the icon.
        assertEquals(at[1] + icon.getHeight(), text.getTop());
    }

    @Test
    public void topsUpFromNewCardAndRestoresPin() throws Exception {
        settlePaid();
        state("vk", "wallets", "1").add("cards", new com.google.gson.JsonArray());
        open(800, new VkPayCheckoutConfig.Environment.Production());
        tap("500 ₽");
        tap("Add a card");
        EditText number = (EditText) shownById(root(), root(), R.id.vk_pay_checkout_card_number);
        number.setText("41111111111111119");
        // Digits are grouped in fours as they are typed; a seventeenth digit starts a fifth group.
        assertEquals("4111 1111 1111 1111 9", number.getText().toString());
        number.setText("4111111111111111");
        ((EditText) shownById(root(), root(), R.id.vk_pay_checkout_card_expire)).setText("12/30");
        EditText cvc = (EditText) shownById(root(), root(), R.id.vk_pay_checkout_card_cvc);
        cvc.setText("12");
        tap("Top up and pay 800 ₽");
        // A two-digit CVC is refused with a toast before any request is sent.
        assertEquals("Cvc must have only 3 digits", ShadowToast.getTextOfLatestToast());
        cvc.setText("123");
        tap("Top up and pay 800 ₽");

        tap("Forgot PIN?");
        await("every 1:00");
        tap("Restore");
        await("New code in");
        // the code, once the checkout has the server's answer (the SMS sent) to check it against
        String code = await(() -> VkPayCheckout.Companion.requireInstance().getAnalytics().getTracked().toString().contains("SMS_SEND")
                ? state("vkpay").getAsJsonArray("resets").get(0).getAsJsonObject().get("code").getAsString() : null, "reset code");
        EditText codeView = (EditText) shownById(root(), root(), R.id.vk_pay_checkout_restore_code);
        // Enters a code that differs from the real one, either 1111 or 0000, to reach the
        // wrong-code message.
        codeView.setText(code.equals("0000") ? "1111" : "0000");
        await("Wrong code");
        codeView.setText(code);
        await("Create a new PIN");
        typePin("2468");
        await("Repeat the new PIN");
        typePin("2468");
        await("Enter your VK Pay PIN");
        // After entering the new PIN twice, the server stores it for wallet "1".
        assertEquals("2468", state("vk", "wallets", "1").get("pin").getAsString());

        typePin("2468");
        await("Paid");
        // After topping up and paying 800, the wallet balance is 0.
        assertEquals(0, state("vk", "wallets", "1").get("balance").getAsInt());
        assertTrue(VkPayCheckout.Companion.requireInstance().getAnalytics().getTracked().toString().contains("NEW_PIN"));
    }
}
