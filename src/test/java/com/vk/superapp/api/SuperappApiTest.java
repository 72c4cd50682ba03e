/*
 * Calls each SuperappApi sub-API against a new TestServer and checks both the parsed results and
 * the VK error codes that failing calls end with. setUp signs in with the first token and makes
 * the Rx main-thread scheduler a trampoline, so results can be read by blocking. get() blocks on
 * each Observable or Single, and errorOf() turns a failed call into its VK error code. Some tests
 * switch to a second token partway through to see the server answer differently for the other
 * user.
 */
package com.vk.superapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.superapp.api.contract.SuperappApi;
import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.api.dto.app.AppsSection;
import com.vk.superapp.api.dto.app.GamesPage;
import com.vk.superapp.api.dto.app.WebApiApplication;
import com.vk.superapp.api.dto.user.WebUserShortInfo;
import com.vk.superapp.api.internal.requests.auth.AuthGetExchangeLoginDataCommand;
import com.vk.superapp.api.internal.requests.common.CustomApiRequest;
import com.vk.superapp.api.internal.requests.common.WebBody;
import com.vk.superapp.bridges.SuperappBridgesKt;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ru.pelraro.mailapp.TestServer;

/** The superapp API's jobs through SuperappApi as the program wires it, against the stand-in VK API. */
@RunWith(RobolectricTestRunner.class)
public class SuperappApiTest {

    /**
     * The SuperappApi taken from the bridges in setUp; every test reaches the server through it.
     */
    private SuperappApi api;
    /**
     * Base URL of this test's server, used to build the raw /method URLs for custom requests.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        // A new TestServer is obtained before each test and only its base URL is kept.
        server = TestServer.fresh().baseUrl();
        // Work aimed at the Android main thread runs inline on the calling thread, so
        // blockingFirst and blockingGet in the test thread receive results without the main looper
        // being idled.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        api = SuperappBridgesKt.getSuperappApi();
        signIn("vk-token-1");
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the default main-thread scheduler so the trampoline does not carry over into
        // other tests.
        RxAndroidPlugins.reset();
    }

    private static void signIn(String token) {
        // Sets the token on the shared API manager; every later call runs as that user until
        // signIn is called again.
        SuperappApiCore.INSTANCE.getApiManager().setCredentials(token, null);
    }

    private static <T> T get(Observable<T> o) {
        // Blocks until the first item; an error comes out as a RuntimeException, with checked
        // exceptions wrapped, which is why errorOf looks at the cause.
        return o.blockingFirst();
    }

    private static <T> T get(Single<T> s) {
        // Same as the Observable form, for calls that return a Single.
        return s.blockingGet();
    }

    /** The VK error code a call ends with. */
    private static int errorOf(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            // A wrapped exception is unwrapped one level; if neither the cause nor the exception
            // itself is a VKApiExecutionException, the original is rethrown so other failures
            // still fail the test.
            Throwable t = e.getCause() != null ? e.getCause() : e;
            if (t instanceof VKApiExecutionException) return ((VKApiExecutionException) t).getCode();
            throw e;
        }
        // Reached only when the call succeeded; fail() throws, and the return after it is there
        // only because Java requires one.
        fail("no error");
        return 0;
    }

    /**
     * Maps apps to their titles, keeping their order, so results can be compared with plain string
     * lists.
     */
    private static List<String> titles(List<WebApiApplication> apps) {
        return apps.stream().map(WebApiApplication::getTitle).collect(Collectors.toList());
    }

    @Test
    public void catalogue() throws Exception {
        GamesPage page = get(api.getApp().sendGetGamesMainPage());
        // Popular games and the first section's apps must come back in the server's order.
        assertEquals(Arrays.asList("Match Three", "Runner"), titles(page.getPopularGames()));
        assertEquals("Puzzles", page.getSections().get(0).getTitle());
        assertEquals(Arrays.asList("Match Three", "Sudoku", "Crossword"), titles(page.getSections().get(0).getApps()));

        // Only the third of the section's three apps comes back, yet getCount still reports the
        // whole section's size of 3.
        AppsSection section = get(api.getApp().sendGetGamesSection("puzzle", 1, 2));
        assertEquals(Collections.singletonList("Crossword"), titles(section.getApps()));
        assertEquals(3, section.getCount());

        // The query "tax" gives two sections, each holding only Taxi.
        List<AppsSection> vkApps = get(api.getApp().sendGetVkApps("tax", 0, 0));
        assertEquals(Collections.singletonList("Taxi"), titles(vkApps.get(0).getApps()));
        assertEquals(Collections.singletonList("Taxi"), titles(vkApps.get(1).getApps()));

        // An unknown section id makes the call end with VK error 100.
        assertEquals(100, errorOf(() -> get(api.getApp().sendGetGamesSection("nope", 10, 0))));
        // An app URL with a fragment after '#' still resolves to app 5001, titled Weather.
        assertEquals("Weather", get(api.getApp().sendAppResolveByUrl("https://vk.com/app5001#today")).getApp().getTitle());
    }

    @Test
    public void customRequestGetPostAndMultipart() throws Exception {
        String base = server + "/method";
        // A parameter map posted through sendApiRequest stores city = Kazan; a response value of 1
        // marks success.
        JSONObject posted = get(api.getCommon().sendApiRequest(0, base, "storage.set",
                Map.of("access_token", "vk-token-1", "app_id", "5001", "key", "city", "value", "Kazan")));
        assertEquals(1, posted.getInt("response"));

        // The value part is sent as base64 text with the last Blob flag false, unlike the other
        // parts, and storage.get below reads it back as plain Omsk.
        String blob = Base64.getEncoder().encodeToString("Omsk".getBytes());
        CustomApiRequest multipart = CustomApiRequest.Builder.Companion.fromUrl(base).withMethodName("storage.set")
                .withBody(new CustomApiRequest.Body.Multipart(Arrays.asList(
                        new WebBody.Blob("access_token", "vk-token-1", "text/plain", true),
                        new WebBody.Blob("app_id", "5001", "text/plain", true),
                        new WebBody.Blob("key", "town", "text/plain", true),
                        new WebBody.Blob("value", blob, "text/plain", false)))).build();
        assertEquals(1, get(multipart.toUiObservable()).getInt("response"));

        // A GET with the comma-separated keys "city,town" returns the values in the order the keys
        // were given, checked at indexes 0 and 1.
        CustomApiRequest read = CustomApiRequest.Builder.Companion.fromUrl(base).withMethodName("storage.get")
                .withMethod(CustomApiRequest.RequestMethod.GET)
                .withParams(Map.of("access_token", "vk-token-1", "app_id", "5001", "keys", "city,town")).build();
        JSONObject got = get(read.toUiObservable());
        assertEquals("Kazan", got.getJSONArray("response").getJSONObject(0).getString("value"));
        assertEquals("Omsk", got.getJSONArray("response").getJSONObject(1).getString("value"));

        // A wrong access_token makes the call end with error 5.
        assertEquals(5, errorOf(() -> get(api.getCommon().sendApiRequest(0, base, "users.get", Map.of("access_token", "bad")))));
    }

    @Test
    public void accountSignedData() throws Exception {
        // Email and phone come back as signed data; the phone's sign is 64 characters long.
        assertEquals("anna@example.ru", get(api.getAccount().sendAccountGetEmail(5001)).getData());
        assertEquals(64, get(api.getAccount().sendAccountGetPhoneNumber(5001)).getSign().length());
        // After switching to the second user, the same email request ends with 15, so the answer
        // depends on the token in use.
        signIn("vk-token-2");
        assertEquals(15, errorOf(() -> get(api.getAccount().sendAccountGetEmail(5001))));
    }

    @Test
    public void auth() throws Exception {
        assertEquals("Anna", get(api.getAuth().getExchangeTokenInfo("ex-token-1")).getFirstName());
        // a request run next on the same worker thread is not cut off by the end of the one before
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // flatMap starts the second request once the first emits, on the same trampoline thread;
        // the reset right after restores the normal IO scheduler for the calls that follow.
        assertEquals("Anna", get(api.getAuth().getExchangeTokenInfo("ex-token-1").flatMap(i -> api.getAuth().getExchangeTokenInfo("ex-token-1"))).getFirstName());
        RxJavaPlugins.reset();
        // Credentials for the given package and digest come back as a list of two; the same digest
        // with another package name ends with 15.
        assertEquals(2, get(api.getAuth().getCredentialsForService("uuid-1", 7799655, 1, "com.my.mail", "mail-digest", null)).size());
        assertEquals(15, errorOf(() -> get(api.getAuth().getCredentialsForService("uuid-1", 7799655, 1, "com.other", "mail-digest", null))));

        // The exchange login data for the first token carries the profile name and the exchange
        // token used above.
        var login = get(new AuthGetExchangeLoginDataCommand("vk-token-1", null).toUiObservable());
        assertEquals("Anna", login.getProfileName());
        assertEquals("ex-token-1", login.getToken());
        assertEquals("", get(new AuthGetExchangeLoginDataCommand("vk-token-2", null).toUiObservable()).getToken());

        // Code 1234 confirms the phone and reports an existing profile, while code 0000 ends with
        // 1110.
        assertTrue(get(api.getAuth().confirmPhone("+79001234567", "sid-1", "1234", null, null, false)).getProfileExist());
        assertEquals(1110, errorOf(() -> get(api.getAuth().confirmPhone("+79001234567", "sid-1", "0000", null, null, false))));
    }

    @Test
    public void appLifecycleRequestsAndOrders() throws Exception {
        // Install state round trip: adding app 5002 marks it installed, adding it again ends with
        // 100, and uninstalling clears the flag, so each step depends on the state the one before
        // left.
        assertTrue(get(api.getApp().sendAppsAddToMenu(5002)));
        assertTrue(get(api.getApp().sendAppsGet(5002, null)).isInstalled());
        assertEquals(100, errorOf(() -> get(api.getApp().sendAppsAddToMenu(5002))));
        assertTrue(get(api.getApp().sendAppUninstall(5002)));
        assertFalse(get(api.getApp().sendAppsGet(5002, null)).isInstalled());

        // Invites to users 2 and 3 succeed, a request to user 2 succeeds, and a request to user 4
        // is refused with 15.
        assertTrue(get(api.getApp().sendAppInviteRequest(5001, Arrays.asList(2L, 3L))));
        assertTrue(get(api.getApp().sendAppRequest(5001, 2, "Play with me", "k1")));
        assertEquals(15, errorOf(() -> get(api.getApp().sendAppRequest(5001, 4, "hi", "k2"))));

        // An order priced 30 is charged, while one priced 80 ends with 504.
        assertEquals("charged", get(api.getApp().sendAppOrder(5001, "gem", "Gem", 30)).getStatus());
        assertEquals(504, errorOf(() -> get(api.getApp().sendAppOrder(5001, "gem", "Gem", 80))));
    }

    @Test
    public void usersFriendsGroupsAndNotifications() throws Exception {
        // sendGetFriends(1, 1) gives a list of exactly one friend.
        List<WebUserShortInfo> friends = get(api.getFriends().sendGetFriends(1, 1));
        assertEquals("Vera", friends.get(0).getFirstName());
        assertEquals(1, friends.size());
        assertEquals("Boris", get(api.getUsers().sendGetUsersShortInfo(Arrays.asList(2L, 3L))).get(0).getFirstName());

        // Group 101 starts with no membership; joining works and getById then reports membership,
        // while joining 102 is refused with 15.
        assertFalse(get(api.getGroup().sendGroupsIsMember(101, 1)));
        assertTrue(get(api.getGroup().sendGroupsJoin(101, false, null, 0, 1, null)));
        assertTrue(get(api.getGroup().sendGroupsGetById(101)).isMember());
        assertEquals(15, errorOf(() -> get(api.getGroup().sendGroupsJoin(102, false, null, 0, 1, null))));
        assertTrue(get(api.getGroup().sendGroupsAllowMessages(101, Collections.emptyList(), null)));
        assertTrue(get(api.getGroup().sendGroupsIsMessagesAllowed(101, 1, 5001, Collections.emptyList())).isAllowed());

        get(api.getApp().sendAppInviteRequest(5001, Arrays.asList(2L, 3L)));
        // The invite sent above as the first user is what the second user sees: one new
        // notification, and the new count drops to 0 once the list is fetched with true as the
        // fourth argument.
        signIn("vk-token-2");
        assertEquals(1, (int) get(api.getNotification().getNewNotificationCount()));
        // The id of the first item is what hideNotification takes; after hiding, a listing fetched
        // with false counts 0.
        String id = get(api.getNotification().getNotifications(null, 10, 0, true, null)).getItems().get(0).getString("id");
        assertEquals(0, (int) get(api.getNotification().getNewNotificationCount()));
        assertTrue(get(api.getNotification().hideNotification(id)));
        assertEquals(0, get(api.getNotification().getNotifications(null, 10, 0, false, null)).getCount());
    }

    @Test
    public void storageStatsAndWidgets() throws Exception {
        // Keys set with false and with true are kept apart: score is read back with false, while
        // getKeys with true lists only motd.
        assertTrue(get(api.getStorage().sendStorageSet("score", "42", 5001, false)));
        assertTrue(get(api.getStorage().sendStorageSet("motd", "hi", 5001, true)));
        assertEquals("42", get(api.getStorage().sendStorageGet(new String[]{"score"}, 5001, false)).get("score"));
        assertEquals(Collections.singletonList("motd"), get(api.getStorage().sendStorageGetKeys(5001, true, 10, 0)));
        // A key with a space and '!' in it is rejected with 100.
        assertEquals(100, errorOf(() -> get(api.getStorage().sendStorageSet("bad key!", "x", 5001, false))));

        // Events are sent as a JSON array string. An anonymous send needs the matching secret, and
        // a wrong one ends with 5. A body that is not JSON ends with 100.
        assertTrue(get(api.getStat().sendStatEventsAddRequest("[{\"type\":\"open\"}]")));
        assertTrue(get(api.getStat().sendStatEventsAnonymouslyAddRequest("[{\"type\":\"start\"}]", 1, "mailapp-secret")));
        assertEquals(5, errorOf(() -> get(api.getStat().sendStatEventsAnonymouslyAddRequest("[]", 0, "wrong"))));
        assertEquals(100, errorOf(() -> get(api.getStat().sendStatEventsAddRequest("not json"))));

        // The first widget item's title is read from the raw JSON the widgets call returns.
        assertEquals("Good morning", get(api.getWidgets().getUniWidgets()).getJSONArray("items").getJSONObject(0).getString("title"));
        assertTrue(get(api.getWidgets().sendCallbackEvent("1", 1, new com.vk.superapp.api.dto.widgets.actions.WebActionCallback("{\"b\":1}"))));
    }
}
