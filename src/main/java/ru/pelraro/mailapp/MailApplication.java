/*
 * Runs the app's start-up in onCreate. The logger comes first, then a service locator whose
 * registered factories build the shared objects, then configuration, the superapp and VK sign-in
 * libraries, and stats. The source of the current account is set last. Later code reaches the
 * shared objects through getLocator. Several settings are passed as lambdas, such as the server
 * address and the dark theme check, so those libraries read the current value each time rather
 * than one fixed at start.
 */
package ru.pelraro.mailapp;

import android.app.Application;
import android.content.Context;

import com.my.mail.R;
import com.vk.log.L;
import com.vk.log.LoggerOutputTarget;
import com.vk.log.settings.FileSettings;
import com.vk.log.settings.HeaderFileBuilder;
import com.vk.log.settings.LoggerSettings;
import com.vk.auth.main.VkClientAuthLib;
import com.vk.auth.main.VkClientAuthModel;
import com.vk.auth.main.VkClientLegalInfo;
import com.vk.auth.main.VkClientLibverifyInfo;
import ru.pelraro.auth.VkAuthSessionExchanger;
import ru.pelraro.auth.VkPhoneValidation;
import ru.pelraro.auth.VkUsersStore;
import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.bridges.SuperappUiRouterBridgeKt;
import com.vk.superapp.browser.ui.router.BaseSuperrappUiRouter;
import com.vk.stat.Stat;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;

import ru.pelraro.analytics.MailAppAnalytics;
import ru.pelraro.config.ConfigurationInitializer;
import ru.pelraro.logic.design.DesignManager;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.cmd.database.MailDatabase;
import ru.pelraro.imageloader.ImageLoaderLocator;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.MailDataManager;
import ru.pelraro.miniapp.bind.BindAccessorFragment;
import ru.pelraro.miniapp.bind.MiniappBindLog;
import ru.pelraro.miniapp.bind.MiniappConfig;
import ru.pelraro.miniapp.bind.MiniappConfigHolder;
import ru.pelraro.utils.components.ComponentRegistry;
import ru.pelraro.logic.event.CounterCalculator;
import ru.pelraro.ui.fragments.mailbox.PerformanceMonitor;
import ru.pelraro.util.connection_class.ConnectionClassMonitor;
import ru.pelraro.portal.PortalManager;
import ru.pelraro.ui.promosheet.PromoAnimationPreloader;
import ru.pelraro.utils.Locator;
import ru.pelraro.accounts.current.CurrentAccount;
import ru.pelraro.logic.navigation.AppNavigator;
import ru.pelraro.ui.addressbook.cache.LastSeenManager;
import ru.pelraro.ui.addressbook.cache.LastSeenManagerImpl;
import ru.pelraro.ui.fragments.mailbox.DefaultTutorialAndDialogFactory;
import ru.pelraro.ui.fragments.mailbox.TutorialAndDialogFactory;

/**
 * The mail app: sets up at start what the code reads (the logger, writing under the app's files folder;
 * the locator with the configuration, the mail data and analytics; the superapp API with the app's VK credentials;
 * the VK sign-in kit with libverify's phone checks, the device's store of VK users and the app's phone check).
 */
public class MailApplication extends Application implements Locator.Host {
    private Locator locator;

    @Override
    public void onCreate() {
        super.onCreate();
        // initLogger runs before the other steps, so the logger is initialized by the time they
        // run.
        initLogger();
        initLocator();
        initConfiguration();
        initSuperappApi();
        initStat();
        // The lambda reads the active login each time it is asked, so a change of account shows up
        // without setting the source again.
        CurrentAccount.setSource(() -> CommonDataManager.from(this).getActiveLogin());
    }

    @Override
    public Locator getLocator() {
        return locator;
    }

    private void initLocator() {
        // Each register call pairs a type with a factory that takes the locator, and the factories
        // fetch what they need through l.locate; for example, CommonDataManager is a
        // MailDataManager built on the located MailDatabase.
        locator = new Locator(this);
        locator.register(ConfigurationRepository.class, l -> new ConfigurationRepository(null));
        locator.register(MailDatabase.class, l -> new MailDatabase(this, MailDatabase.NAME));
        locator.register(CommonDataManager.class, l -> new MailDataManager(this, l.locate(MailDatabase.class)));
        locator.register(MailAppAnalytics.class, l -> new MailAppAnalytics());
        locator.register(ConnectionClassMonitor.class, l -> new ConnectionClassMonitor());
        locator.register(ImageLoaderLocator.class, l -> new ImageLoaderLocator());
        // LastSeenManager takes both the data manager and the configuration that the located
        // repository returns when the factory runs.
        locator.register(LastSeenManager.class, l -> new LastSeenManagerImpl(l.locate(CommonDataManager.class),
                l.locate(ConfigurationRepository.class).getConfiguration()));
        locator.register(AppNavigator.class, l -> new AppNavigator(this));
        locator.register(PerformanceMonitor.class, l -> new PerformanceMonitor(l.locate(ConfigurationRepository.class)));
        locator.register(DesignManager.class, l -> new DesignManager(this));
        locator.register(PortalManager.class, l -> new PortalManager(this));
        locator.register(ru.pelraro.logic.appupdates.BaseAppUpdateManager.class, l -> new ru.pelraro.logic.appupdates.BaseAppUpdateManager(this));
        // PromoAnimationPreloader depends on the located PortalManager, and CounterCalculator
        // below depends on the data manager.
        locator.register(PromoAnimationPreloader.class, l -> new PromoAnimationPreloader(this, l.locate(PortalManager.class)));
        locator.register(CounterCalculator.class, l -> new CounterCalculator(l.locate(CommonDataManager.class)));
        locator.register(TutorialAndDialogFactory.class, l -> new DefaultTutorialAndDialogFactory(this));
    }

    private void initConfiguration() {
        // Runs after initLocator, so everything registered there is already in the locator.
        ConfigurationInitializer.initialize(this);
    }

    private void initSuperappApi() {
        // The VK app credentials come from resources and the server address comes as a supplier,
        // so the superapp API follows ServerUrl at each read.
        SuperappApiCore.INSTANCE.init(this, getResources().getInteger(R.integer.superapp_vk_app_id),
                getString(R.string.superapp_vk_app_secret), () -> ServerUrl.get(this));
        // The mini app settings come from four resources (enabled, auth used, app url, url direct)
        // and are stored in the holder.
        MiniappConfigHolder.INSTANCE.setConfig(new MiniappConfig(getResources().getBoolean(R.bool.miniapp_enabled),
                getResources().getBoolean(R.bool.miniapp_auth_used), getString(R.string.miniapp_app_url),
                getResources().getBoolean(R.bool.miniapp_url_direct)));
        ComponentRegistry.from(this).register(BindAccessorFragment.class, new MiniappBindLog());
        SuperappUiRouterBridgeKt.setSuperappUiRouter(new BaseSuperrappUiRouter());
        // The sign-in kit reuses the superapp API's config and static host, so both libraries talk
        // to the same hosts.
        VkClientAuthLib.INSTANCE.init(this, new VkClientAuthModel(this, getString(R.string.superapp_vk_app_secret),
                        VkClientLibverifyInfo.Companion.enabled("mail_"), SuperappApiCore.INSTANCE.getApiConfig(),
                        SuperappApiCore.INSTANCE.getStaticHost(), false) {
                    // the VK OAuth host follows the server setting, read at each request as the rest of the app's hosts
                    @Override
                    public String getOAuthBaseUrl() {
                        return SuperappApiCore.INSTANCE.getStaticHost();
                    }

                    @Override
                    public String getExchangeOAuthBaseUrl() {
                        // The exchange endpoint uses the same host as OAuth, so the one override
                        // covers both.
                        return getOAuthBaseUrl();
                    }
                },
                new VkAuthSessionExchanger(), new VkClientLegalInfo("", ""), new VkUsersStore(), null, false);
        // Phone checks in the sign-in flow go to the app's own VkPhoneValidation.
        com.vk.auth.internal.AuthLibBridge.INSTANCE.setPhoneValidationManager(new VkPhoneValidation());
        com.vk.api.sdk.VK.setIllegalCredentialsListener(new com.vk.auth.VkDefaultIllegalCredentialsListener(this, true, true, () -> kotlin.Unit.INSTANCE));
        // The lambda checks the theme on each call, so the superapp UI follows a theme change.
        com.vk.superapp.bridges.SuperappUiBridgeKt.setSuperappUi(() -> ru.pelraro.ui.statusbar.DarkThemeChecker.INSTANCE.isDarkTheme(this));
    }

    private void initLogger() {
        // Logs are written to a logs folder under the app's private files directory, and the
        // package name is passed to the file settings.
        File dir = new File(getFilesDir(), "logs");
        Context context = this;
        FileSettings fileSettings = new FileSettings(getPackageName(), dir.getPath(),
                new HeaderFileBuilder.DefaultHeaderFileBuilder(() -> context));
        // Writing runs on one background thread, and the logger gets a private preferences file
        // named logger.
        LoggerSettings settings = new LoggerSettings(fileSettings, Executors.newSingleThreadExecutor(),
                getSharedPreferences("logger", MODE_PRIVATE), false, true, false,
                java.util.Collections.emptyMap());
        L.INSTANCE.initialize(settings, new L.Callback.EmptyCallback());
        // Output goes to both the console and the file.
        L.setOutputTargets(Arrays.asList(LoggerOutputTarget.CONSOLE, LoggerOutputTarget.FILE));
    }

    /** Stats: stored in the app's database, sent to the stats collector on the app's server. */
    private void initStat() {
        // Events are sent by StatCollectorSender, and times come from the library's default time
        // provider.
        Stat.INSTANCE.initialize(this, new Stat.Settings(false, null, new StatCollectorSender(this),
                new com.vk.stat.time.DefaultTimeProvider()));
    }
}
