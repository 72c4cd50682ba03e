/*
 * Checks several core services under Robolectric. The configuration is one object shared through
 * ConfigurationRepository and the Locator. Merchant filtering runs in blacklist mode.
 * AccountAuthHelper must see an account as it is added, given a token, flagged, invalidated and
 * removed. MailCookie has a header format and a pair format, and GrantRepository replaces a stored
 * grant row.
 */
package ru.pelraro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.cmd.database.MailDatabase;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.grants.data.dao.GrantsDao;
import ru.pelraro.grants.domain.FolderGrants;
import ru.pelraro.grants.dto.FolderGrantsDbDto;
import ru.pelraro.grants.repository.GrantRepository;
import ru.pelraro.serverapi.AccountAuthHelper;
import ru.pelraro.serverapi.AccountManagerClassifier;
import ru.pelraro.serverapi.AccountManagerSettings;
import ru.pelraro.serverapi.MailCookie;
import ru.pelraro.utils.Locator;

/** The app core's jobs: configuration, account helper, mail cookie, folder grants. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configurationReachesCallersWithDefaultsAndMerchantsBlacklistRefuses() {
        Configuration config = ConfigurationRepository.from(app).getConfiguration();
        // Reference equality: the repository built from the application and the one the Locator
        // returns hand out the very same Configuration object.
        assertTrue(config == Locator.from(app).locate(ConfigurationRepository.class).getConfiguration());
        assertTrue(config.isPerformanceMonitoringEnabled());
        assertEquals(Configuration.MetaThreadStatus.USE_UI_FLAG, config.getMetaThreadStatus("anna@pelraro.ru"));

        Configuration.PlateLocation location = Configuration.PlateLocation.values()[0];
        Configuration.MerchantsConfig merchants = new Configuration.MerchantsConfig(EnumSet.of(location), true, false,
                "", Configuration.MerchantsFilter.BLACK_LIST, Collections.singleton(Pattern.compile("shop\\.example")),
                Collections.singleton(Pattern.compile("bad\\.example")), Collections.emptySet(), Collections.emptyList());
        // In BLACK_LIST mode, bad.example from the second pattern set is refused while
        // shop.example from the first is allowed, both for the same plate location.
        assertFalse(merchants.isAllowed("bad.example", location));
        assertTrue(merchants.isAllowed("shop.example", location));
    }

    @Test
    public void accountHelperSeesClassifiesInvalidatesAndRemovesAccount() {
        AccountManager manager = AccountManager.get(app);
        Account account = new Account("anna@pelraro.ru", "ru.pelraro");
        AccountManagerSettings settings = new AccountManagerSettings();
        AccountAuthHelper helper = new AccountAuthHelper(app, settings, account.name);
        // Before the account exists it is not ready, and classifyLogin reports ABSENT.
        assertFalse(helper.getAccountStatus(account.name).isReady());
        assertEquals(AccountManagerClassifier.ABSENT, helper.classifyLogin(account.name));

        manager.addAccountExplicitly(account, "anna-pass", null);
        manager.setAuthToken(account, "ru.pelraro.oauth2.access", "tok");
        // A stored account with an access token is ready and AUTHORIZED. A null login is
        // classified EMPTY and does not throw.
        assertTrue(helper.getAccountStatus(account.name).isReady());
        assertEquals(AccountManagerClassifier.AUTHORIZED, helper.classifyLogin(account.name));
        assertEquals(AccountManagerClassifier.EMPTY, helper.classifyLogin(null));
        // The key_unauthorized flag keeps the account present but not ready, and turns it
        // UNAUTHORIZED while the token is still set.
        manager.setUserData(account, "key_unauthorized", "value_unauthorized");
        assertTrue(helper.getAccountStatus(account.name).isPresent());
        assertFalse(helper.getAccountStatus(account.name).isReady());
        assertEquals(AccountManagerClassifier.UNAUTHORIZED, helper.classifyLogin(account.name));

        // invalidateToken clears the matching access token. removeAccount then removes the account
        // the helper was built for.
        helper.invalidateToken("tok");
        assertNull(manager.peekAuthToken(account, "ru.pelraro.oauth2.access"));
        helper.removeAccount();
        assertEquals(0, manager.getAccountsByType("ru.pelraro").length);
    }

    @Test
    public void mailCookieBuiltFromAccountToken() {
        AccountManager manager = AccountManager.get(app);
        Account account = new Account("anna@pelraro.ru", "ru.pelraro");
        manager.addAccountExplicitly(account, "anna-pass", null);
        manager.setAuthToken(account, "ru.pelraro.oauth2.access", "tok42");
        MailCookie cookie = new MailCookie("Mpop", manager.peekAuthToken(account, "ru.pelraro.oauth2.access"),
                ".pelraro.ru", true, true);
        // Worked example: name, token tok42, domain, and secure and httpOnly both true give the
        // header with Secure and HttpOnly appended. With both false and an empty domain the flags
        // vanish, but an empty domain= part remains.
        assertEquals("Mpop=tok42;domain=.pelraro.ru;Secure;HttpOnly;", cookie.toHeaderString());
        assertEquals("Mpop=tok42", cookie.toPairString());
        assertEquals("Mpop=tok42;domain=;", new MailCookie("Mpop", "tok42", "", false, false).toHeaderString());
    }

    @Test
    public void folderGrantsStoredAndReadBack() {
        // The DAO sits on the MailDatabase instance from the Locator, so grants go into the app's
        // own database.
        GrantsDao dao = new GrantsDao(Locator.from(app).locate(MailDatabase.class));
        GrantRepository repository = new GrantRepository(dao);
        repository.insertOrReplace(Arrays.asList(
                new FolderGrants(0, "anna@pelraro.ru", "boris@pelraro.ru", 7L, EnumSet.of(GrantsEnum.READ, GrantsEnum.WRITE)),
                new FolderGrants(0, "boris@pelraro.ru", "anna@pelraro.ru", 3L, EnumSet.of(GrantsEnum.READ))));
        // A second insert for the same two logins and folder 7 replaces the earlier row. One row
        // remains, and its grants are DELETE alone, not merged with READ and WRITE.
        repository.insertOrReplace(Collections.singletonList(
                new FolderGrants(0, "anna@pelraro.ru", "boris@pelraro.ru", 7L, EnumSet.of(GrantsEnum.DELETE))));
        List<FolderGrantsDbDto> anna = dao.getGrants("anna@pelraro.ru");
        assertEquals(1, anna.size());
        assertEquals(7L, anna.get(0).getFolderId());
        assertEquals(Collections.singletonList(GrantsEnum.DELETE), anna.get(0).getGrants());
    }
}
