/*
 * Defines the read-only contract through which the app asks for its settings: plain getters for
 * switches, URLs, sizes and limits, plus nested value types for the compound ones. Most nested
 * classes take all their values in a constructor, keep them in private fields and hand them back
 * through getters, and many of them compare by value through equals and hashCode. A few of them
 * make small decisions. MerchantsConfig filters hosts by pattern sets, FolderTimeMap and
 * MailsListAttachPreviewsConfig answer per folder, and PaymentCenterSettings turns one refresh
 * mode into two checks. InternalApiHandler reads MailViewConfig back from the Configuration it is
 * given, and several enums parse their constants from strings, each with its own rule for case and
 * unknown input.
 */
package ru.pelraro.config;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import ru.pelraro.calls.model.CallsConfig;
import ru.pelraro.config.dto.ConfigurationDto;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.data.cache.CacheConfig;
import ru.pelraro.general.GeneralConfig;
import ru.pelraro.logic.appupdates.AppUpdateFlowType;
import ru.pelraro.logic.appupdates.AppUpdateRule;
import ru.pelraro.logic.appupdates.AppUpdateRuleType;
import ru.pelraro.logic.content.BarPlace;
import ru.pelraro.logic.content.ContentEntry;
import ru.pelraro.logic.content.DrawableResEntry;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.PayFromLetterPlate;
import ru.pelraro.logic.content.StringResEntry;
import ru.pelraro.logic.markdown.Condition;
import ru.pelraro.logic.plates.PlatesConfig;
import ru.pelraro.mailapp.MailAppConfig;
import ru.pelraro.ui.addressbook.model.Action;
import ru.pelraro.ui.auth.welcome.IconType;
import ru.pelraro.ui.calendar.CalendarActivity;
import ru.pelraro.ui.fragments.mailbox.ActionMenu;
import ru.pelraro.ui.presentation.Plate;
import ru.pelraro.ui.webview.PaymentActivity;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.connection_class.ConnectionClassConfig;

/**
 * Every method here except getContactCardConfig is abstract, so an implementation must supply each
 * value. Nested types in an interface are implicitly public and static, so callers build them with
 * plain new and name them as Configuration.Name.
 */
public interface Configuration {

    String getSupportUrl();

    boolean isAccountSwitcherEnabled();

    ToggleConfig getToggleConfig();

    boolean isAdvancedSearchEnabled();

    Portal getPortal();

    PatternsConfig getPatternsConfig();

    LicenseAgreementConfig getLicenseAgreementConfig();

    List<TemplateConfig> getTemplateConfigs();

    boolean isAddressBookEnabled();

    boolean isAttachPreviewEnabled();

    List<github.ankushsachdeva.emojicon.emoji.Emojicon> getEmojicons();

    /**
     * Each entry pairs a ConfigurationType with its DTO through android.util.Pair, so callers read
     * the type from first and the DTO from second.
     */
    List<Pair<ConfigurationType, ConfigurationDto>> getConfigurationDtos();

    AppUpdateConfig getAppUpdateConfig();

    BadgeConfig getBadgeConfig();

    boolean isBackgroundSyncEnabled();

    FeatureFlags getFeatureFlags();

    boolean isBarcodeScannerEnabled();

    ContentFilter getContentFilter();

    Pattern getEmailPattern();

    TransactionCategories getTransactionCategories();

    int getCacheSize();

    List<ContentEntry> getContentEntries();

    List<PatternConfig> getPatternConfigs();

    GroupsConfig getGroupsConfig();

    boolean isCalendarEnabled();

    PatternListConfig getPatternListConfig();

    List<LowerCaseName> getLowerCaseNames();

    TwoStepAuth getTwoStepAuth();

    /**
     * Keyed by BarPlace, so each bar place has at most one ActionMenuConfig, which carries that
     * place's toolbar, menu and bottom action lists.
     */
    Map<BarPlace, ActionMenuConfig> getActionMenuConfigs();

    boolean isCallsEnabled();

    AmpConfig getAmpConfig();

    PairFlags getPairFlags();

    String getHelpUrl();

    boolean isCategoriesEnabled();

    boolean isCleanMasterEnabled();

    /**
     * Lists, threads, search and folders each get their own OperationPair: one main MassOperation
     * plus further ones in a list that OperationPair wraps as unmodifiable.
     */
    OperationPair getListOperations();

    boolean isContactsEnabled();

    boolean isContactsSyncEnabled();

    ru.pelraro.config.FastReplyConfiguration getFastReplyConfiguration();

    boolean isDarkThemeEnabled();

    boolean isDebugMenuEnabled();

    MailViewConfig getMailViewConfig();

    boolean isDeepLinksEnabled();

    boolean isDraftsSyncEnabled();

    CategoryChangeBehavior getCategoryChangeBehavior();

    DKIMWarning getDkimWarning();

    List<TaxiPlateConfig> getTaxiPlateConfigs();

    RefreshConfig getRefreshConfig();

    boolean isEditModeEnabled();

    long getSyncInterval();

    WebConfig getWebConfig();

    CounterConfig getCounterConfig();

    SyncTimeouts getSyncTimeouts();

    RedesignPaymentPlatesConfig getRedesignPaymentPlatesConfig();

    BooleanHolder getBooleanHolder();

    OperationPair getThreadOperations();

    boolean isFiltersEnabled();

    boolean isFingerprintEnabled();

    SwitchFlags getSwitchFlags();

    ConnectionClassConfig getConnectionClassConfig();

    Set<String> getHosts();

    List<Pattern> getUrlPatterns();

    ViewConfig getViewConfig();

    boolean isFoldersSyncEnabled();

    ru.pelraro.config.FeatureSettings getFeatureSettings();

    boolean isGalleryEnabled();

    int getMaxAttachments();

    boolean isGeoEnabled();

    boolean isImageProxyEnabled();

    boolean isInAppReviewEnabled();

    int getMaxRecipients();

    MarusiaConfig getMarusiaConfig();

    boolean isLabelsEnabled();

    boolean isLinksPreviewEnabled();

    long getCacheLifetime();

    ListConfig getListConfig();

    List<RuleConfig> getRuleConfigs();

    String getFeedbackUrl();

    boolean isMailCleanerEnabled();

    OperationPair getSearchOperations();

    String getPromoUrl();

    EditModeTutorial getEditModeTutorial();

    AddressBookConfig getAddressBookConfig();

    /** The contact card's name for {@link #getAddressBookConfig()}. */
    default AddressBookConfig getContactCardConfig() {
        // Unless an implementation overrides this method, both names return whatever
        // getAddressBookConfig returns, so the contact card and the address book read the same
        // ActionsConfig.
        return getAddressBookConfig();
    }

    AccountsConfig getAccountsConfig();

    boolean isMetaThreadsEnabled();

    String getMarketUrl();

    boolean isNewsEnabled();

    boolean isNotificationsEnabled();

    Map<String, String> getParameters();

    Pattern getPhonePattern();

    boolean isOfflineModeEnabled();

    boolean isPaymentsEnabled();

    boolean isPinCodeEnabled();

    boolean isPortalEnabled();

    DarkThemeConfig getDarkThemeConfig();

    boolean isPrefetchEnabled();

    boolean isPushEnabled();

    List<PayFromLetterPlate> getPayFromLetterPlates();

    boolean isQuickActionsEnabled();

    CallsConfig getCallsConfig();

    List<AccountSettingsItem> getAccountSettingsItems();

    boolean isReadReceiptsEnabled();

    MailsListAttachPreviewsConfig getMailsListAttachPreviewsConfig();

    MailAppConfig getMailAppConfig();

    String getRegistrationUrl();

    boolean isRemindersEnabled();

    PromoPlateConfig getPromoPlateConfig();

    NotificationSmartReplies getNotificationSmartReplies();

    List<ru.pelraro.config.ConfigEntry> getConfigEntries();

    boolean isSearchSuggestsEnabled();

    /**
     * The only getter here that takes an argument, so the answer can differ from one account to
     * the next; its type is the three-valued MetaThreadStatus enum.
     */
    MetaThreadStatus getMetaThreadStatus(String account);

    ToMyselfMetaThreadConfig getToMyselfMetaThreadConfig();

    SessionConfig getSessionConfig();

    List<String> getAccountManagerTypesForSignInSuggests();

    List<String> getDomainsForSignInSuggests();

    Map<String, Pattern> getTrustedUrls();

    List<PayFromLetterPlate> getAvailablePayFromLetterPlates();

    boolean isSendLaterEnabled();

    boolean isSmartRepliesEnabled();

    boolean isSnoozeEnabled();

    long getRefreshInterval();

    boolean isSpamReportEnabled();

    boolean isStickersEnabled();

    Collection<DrawableResEntry> getDrawableResEntries();

    boolean isAccountManagerEnabled();

    boolean isInternetRuRegistrationEnabled();

    boolean isInternetRuSecurityEnabled();

    boolean isSmartLockEnabled();

    int getMaxThreadSize();

    ThreadViewActionMode getThreadViewActionMode();

    boolean isSwipeActionsEnabled();

    boolean isTaxiPlateEnabled();

    String getTermsUrl();

    boolean isThreadsEnabled();

    RefreshWebViewState getRefreshWebViewState();

    OperationPair getFolderOperations();

    boolean isTranslateEnabled();

    PaymentCenterSettings getPaymentCenterSettings();

    Collection<Plate> getPlates();

    ThreadFlags getThreadFlags();

    /**
     * Maps string keys to InternalApiHandler constants. Each constant names the activity class to
     * open and decides through shouldOpenInNewTask whether that activity gets a task of its own.
     */
    Map<String, InternalApiHandler> getInternalApiHandlers();

    int getMaxUploadSize();

    PlatesConfig getPlatesConfig();

    AccountInfo getAccountInfo();

    boolean isUnsubscribeEnabled();

    Collection<StringResEntry> getStringResEntries();

    boolean isVoiceInputEnabled();

    String getWebmailUrl();

    boolean isWebViewDebugEnabled();

    boolean isWidgetEnabled();

    EnabledFlags getEnabledFlags();

    List<PackageCheckerItem> getPackageCheckerItems();

    WelcomeConfig getWelcomeConfig();

    boolean isAdsEnabled();

    boolean isAnalyticsEnabled();

    /**
     * The FolderTimeMap answers per folder id and falls back to its single default value for any
     * folder it has no entry for.
     */
    FolderTimeMap getFolderTimeMap();

    String getBannerUrl();

    boolean isAntispamEnabled();

    IntLimits getIntLimits();

    List<Long> getFolderIds();

    int getRetryCount();

    String getAuthUrl();

    boolean isAutoCompleteEnabled();

    boolean isAvatarsEnabled();

    Pattern getUrlPattern();

    String getCloudUrl();

    String getContactsUrl();

    List<MailItemTransactionCategory> getMailItemTransactionCategories();

    boolean isBannersEnabled();

    int getPageSize();

    String getDefaultDomain();

    FeatureToggle getFeatureToggle();

    GibddPlateSkin getGibddPlateSkin();

    int getPrefetchCount();

    boolean isBlockSenderEnabled();

    String getLandingUrl();

    String getMarketingUrl();

    long getSessionTimeout();

    List<PromoFeatureConfig> getPromoFeatureConfigs();

    boolean isBonusEnabled();

    QuickActionsTutorial getQuickActionsTutorial();

    boolean isCardsEnabled();

    List<PromoConfig> getPromoConfigs();

    boolean isCloudEnabled();

    IntRange getIntRange();

    List<String> getSupportedSchemes();

    PairLists getPairLists();

    boolean isCollectorsEnabled();

    CacheConfig getCacheConfig();

    boolean isCompactModeEnabled();

    GeneralConfig getGeneralConfig();

    CategoryGroups getCategoryGroups();

    AdsManagement getAdsManagement();

    Collection<SoundKey> getSoundKeys();

    boolean isConfirmDeleteEnabled();

    MerchantsConfig getMerchantsConfig();

    boolean isPerformanceMonitoringEnabled();

    boolean isPrivacyEnabled();

    /** Where the meta-threads show the folder actions panel. */
    MetaThreadToolbarConfig getMetaThreadToolbarConfig();

    /** How the mails list opens the search. */
    SearchConfig getSearchConfig();

    /** The mails list's look that the settings may change. */
    AppearanceConfig getAppearanceConfig();

    boolean isMassOperationsToolbarEnabled();

    boolean isMySelfSuggestEnabled();

    UsersLastSeenConfig getUsersLastSeenConfig();

    MySelfEmailsConfig getMySelfEmailsConfig();

    EmailToMySelfSuggestionsConfig getEmailToMySelfSuggestionsConfig();

    TechStatConfig getTechStatConfig();

    /**
     * Limits for the saved-state size report: the byte sizes from which an activity's state and a
     * fragment's state are reported, keys left out of the count, and which analyses run.
     */
    class TechStatConfig {
        private final int totalLimit;
        private final int fragmentLimit;
        private final Set<String> forbiddenKeys;
        private final boolean analyzeBundles;
        private final boolean analyzeFragments;

        /**
         * The forbidden-key set is stored as given, not copied, so if the caller later changes
         * that set, getForbiddenKeys returns the changed set.
         */
        public TechStatConfig(int totalLimit, int fragmentLimit, Set<String> forbiddenKeys, boolean analyzeBundles,
                boolean analyzeFragments) {
            this.totalLimit = totalLimit;
            this.fragmentLimit = fragmentLimit;
            this.forbiddenKeys = forbiddenKeys;
            this.analyzeBundles = analyzeBundles;
            this.analyzeFragments = analyzeFragments;
        }

        public int getTotalLimit() {
            return totalLimit;
        }

        public int getFragmentLimit() {
            return fragmentLimit;
        }

        public Set<String> getForbiddenKeys() {
            return forbiddenKeys;
        }

        public boolean getAnalyzeBundles() {
            return analyzeBundles;
        }

        public boolean getAnalyzeFragments() {
            return analyzeFragments;
        }
    }

    /**
     * Holds three sync timeouts and a switch that says whether they apply. Equality and hashing
     * compare all four fields by value.
     */
    class SyncTimeouts {
        private final boolean timeoutsEnabled;
        private final long connectTimeout;
        private final long readTimeout;
        private final long writeTimeout;

        public SyncTimeouts(boolean timeoutsEnabled, long connectTimeout, long readTimeout, long writeTimeout) {
            this.timeoutsEnabled = timeoutsEnabled;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public long getReadTimeout() {
            return readTimeout;
        }

        public long getWriteTimeout() {
            return writeTimeout;
        }

        /**
         * The three timeout getters return their stored values whatever this flag says, so a
         * caller must check it before it applies them.
         */
        public boolean isTimeoutsEnabled() {
            return timeoutsEnabled;
        }

        @Override
        public boolean equals(Object o) {
            // The identity check is only a shortcut. The getClass test that follows means an
            // instance of a subclass never equals a SyncTimeouts, which keeps equals symmetric.
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            SyncTimeouts that = (SyncTimeouts) o;
            return timeoutsEnabled == that.timeoutsEnabled &&
                    connectTimeout == that.connectTimeout &&
                    readTimeout == that.readTimeout &&
                    writeTimeout == that.writeTimeout;
        }

        @Override
        public int hashCode() {
            // Built from the same four fields that equals compares, so objects that are equal also
            // hash alike, as HashMap and HashSet require.
            return Objects.hash(timeoutsEnabled, connectTimeout, readTimeout, writeTimeout);
        }
    }

    /**
     * Settings for a licence agreement: two URLs, a date kept both as text and as a parsed Date, a
     * mode for each of two newsletter checkboxes, and two display switches.
     */
    class LicenseAgreementConfig {
        private final Date parsedDate;
        private final String url2;
        private final String url1;
        private final String date;
        private final NewslettersCheckbox newslettersSecond;
        private final NewslettersCheckbox newslettersFirst;
        private final boolean firstTimeCheckbox;
        private final boolean bannerShown;

        /**
         * Parameter names cross over with field names: the Date argument called date becomes
         * parsedDate, while the String called date1 becomes the field date that getDate returns.
         */
        public LicenseAgreementConfig(Date date, String url2, String url1, String date1, NewslettersCheckbox newslettersSecond, NewslettersCheckbox newslettersFirst, boolean firstTimeCheckbox, boolean bannerShown) {
            // Date is mutable, so the constructor keeps its own copy. A null Date stays null
            // instead of throwing.
            this.parsedDate = (date != null ? (Date) date.clone() : null);
            this.url2 = url2;
            this.url1 = url1;
            this.date = date1;
            this.newslettersSecond = newslettersSecond;
            this.newslettersFirst = newslettersFirst;
            this.firstTimeCheckbox = firstTimeCheckbox;
            this.bannerShown = bannerShown;
        }

        public String getDate() {
            return date;
        }

        public Date getParsedDate() {
            // Hands out a fresh copy on each call, so a caller who calls setTime on the result
            // cannot change the stored instant. Returns null when no Date was given.
            return parsedDate != null ? (Date) parsedDate.clone() : null;
        }

        public NewslettersCheckbox getNewslettersFirst() {
            return newslettersFirst;
        }

        public NewslettersCheckbox getNewslettersSecond() {
            return newslettersSecond;
        }

        public String getUrl2() {
            return url2;
        }

        public String getUrl1() {
            return url1;
        }

        public boolean isBannerShown() {
            return bannerShown;
        }

        public boolean isFirstTimeCheckbox() {
            return firstTimeCheckbox;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            LicenseAgreementConfig that = (LicenseAgreementConfig) o;
            // parsedDate goes through Objects.equals and may be null on both sides. url2, url1 and
            // date are compared with equals called on this object, so they must be non-null here.
            // The checkbox enums compare by identity, which is exact for enum constants.
            return firstTimeCheckbox == that.firstTimeCheckbox &&
                    bannerShown == that.bannerShown &&
                    Objects.equals(parsedDate, that.parsedDate) &&
                    url2.equals(that.url2) &&
                    url1.equals(that.url1) &&
                    date.equals(that.date) &&
                    newslettersSecond == that.newslettersSecond &&
                    newslettersFirst == that.newslettersFirst;
        }

        @Override
        public int hashCode() {
            // Hashes all eight fields that equals compares. Objects.hash copes with a null
            // parsedDate.
            return Objects.hash(parsedDate, url2, url1, date, newslettersSecond, newslettersFirst, firstTimeCheckbox, bannerShown);
        }

        /**
         * The mode that a newsletter checkbox follows. The enclosing class holds one value for the
         * first checkbox and one for the second.
         */
        public enum NewslettersCheckbox {
            DISABLED, ONLY_FIRST_TIME, ALWAYS
        }
    }

    /**
     * A switch plus a set of content type names, with two queries: whether any type is set, and
     * whether the type mail is among them.
     */
    class ContentFilter {
        private final boolean enabled;
        private final Set<String> types;

        public ContentFilter(boolean enabled, List<String> types) {
            this.enabled = enabled;
            // Copying the list into a HashSet drops duplicates and order and cuts the link to the
            // caller's list: mail, mail, news becomes a two-element set. A null list makes the
            // HashSet constructor throw NullPointerException.
            this.types = new HashSet<>(types);
        }

        public boolean hasMail() {
            // An exact, case-sensitive lookup, so a type given as Mail or MAIL does not count.
            // Neither this method nor hasTypes consults the enabled flag.
            return types.contains("mail");
        }

        public boolean hasTypes() {
            // True once at least one distinct type was given. An empty list in the constructor
            // leaves this false.
            return !types.isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ContentFilter that = (ContentFilter) o;
            // Set equality ignores the order and repeats of the original list. Filters built from
            // a, b and from b, a, b are therefore equal when their flags match.
            return enabled == that.enabled &&
                    Objects.equals(types, that.types);
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, types);
        }
    }

    /**
     * A named, indexed group of portal apps with two optional Boolean flags and an optional Long
     * type. The boxed types let each of those three values be null.
     */
    class NameGroup {
        private final String name;
        private final int index;
        private final List<ru.pelraro.portal.kit.apps.PortalApp> items;
        private final Boolean flagOne;
        private final Boolean flagTwo;
        private final Long type;

        public NameGroup(String name, int index, List<ru.pelraro.portal.kit.apps.PortalApp> items, Boolean flagOne, Boolean flagTwo, Long type) {
            this.name = name;
            this.index = index;
            this.items = items;
            this.flagOne = flagOne;
            this.flagTwo = flagTwo;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The other equals methods in this interface use getClass, but this one uses
            // instanceof. An instance of a subclass of NameGroup can therefore compare equal to a
            // NameGroup.
            if (!(o instanceof NameGroup)) {
                return false;
            }
            NameGroup nameGroup = (NameGroup) o;
            // name is compared with equals called on this object, so it must be non-null. items
            // and the three boxed fields go through Objects.equals, so two nulls count as a match.
            return index == nameGroup.index &&
                    name.equals(nameGroup.name) &&
                    Objects.equals(items, nameGroup.items) &&
                    Objects.equals(flagOne, nameGroup.flagOne) &&
                    Objects.equals(flagTwo, nameGroup.flagTwo) &&
                    Objects.equals(type, nameGroup.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, index, items, flagOne, flagTwo, type);
        }
    }

    /**
     * Settings for in-app web views: an events config, four boolean switches, a list of URL
     * schemes for the web view, a map from string keys to lists of inner domains, and a
     * DarkoshaConfig.
     */
    class WebConfig {
        private final ru.pelraro.config.MailWebViewEventsConfig eventsConfig;
        private final boolean trustedUrlsLoadingViewEnabled;
        private final boolean thirdPartyCookiesEnabled;
        private final boolean webviewDomStorageEnabled;
        private final boolean disableServiceWorker;
        private final List<String> urlSchemesForWebview;
        private final Map<String, List<String>> innerDomains;
        private final DarkoshaConfig darkoshaConfig;

        /**
         * Some boolean parameters drop the Enabled suffix and one carries an is prefix, but all of
         * them map one to one, in order, onto the fields set below.
         */
        public WebConfig(ru.pelraro.config.MailWebViewEventsConfig config,
                         boolean trustedUrlsLoadingViewEnabled,
                         boolean thirdPartyCookies,
                         boolean webviewDomStorage,
                         boolean isDisableServiceWorker,
                         List<String> urlSchemesForWebview,
                         Map<String, List<String>> innerDomains,
                         DarkoshaConfig darkoshaConfig) {
            this.eventsConfig = config;
            this.trustedUrlsLoadingViewEnabled = trustedUrlsLoadingViewEnabled;
            this.thirdPartyCookiesEnabled = thirdPartyCookies;
            this.webviewDomStorageEnabled = webviewDomStorage;
            this.disableServiceWorker = isDisableServiceWorker;
            // The scheme list and the domain map are kept as given, not copied, so the getters and
            // equals see any later change the caller makes to them.
            this.urlSchemesForWebview = urlSchemesForWebview;
            this.innerDomains = innerDomains;
            this.darkoshaConfig = darkoshaConfig;
        }

        public DarkoshaConfig getDarkoshaConfig() {
            return darkoshaConfig;
        }

        public Map<String, List<String>> getInnerDomains() {
            return innerDomains;
        }

        public ru.pelraro.config.MailWebViewEventsConfig getEventsConfig() {
            return eventsConfig;
        }

        public List<String> getUrlSchemesForWebview() {
            return urlSchemesForWebview;
        }

        public boolean isDisableServiceWorker() {
            return disableServiceWorker;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            WebConfig webConfig = (WebConfig) o;

            // Compares all eight fields. The object fields go through Objects.equals, so any of
            // them may be null.
            return trustedUrlsLoadingViewEnabled == webConfig.trustedUrlsLoadingViewEnabled &&
                    thirdPartyCookiesEnabled == webConfig.thirdPartyCookiesEnabled &&
                    webviewDomStorageEnabled == webConfig.webviewDomStorageEnabled &&
                    disableServiceWorker == webConfig.disableServiceWorker &&
                    Objects.equals(eventsConfig, webConfig.eventsConfig) &&
                    Objects.equals(urlSchemesForWebview, webConfig.urlSchemesForWebview) &&
                    Objects.equals(innerDomains, webConfig.innerDomains) &&
                    Objects.equals(darkoshaConfig, webConfig.darkoshaConfig);
        }

        public boolean isThirdPartyCookiesEnabled() {
            return thirdPartyCookiesEnabled;
        }

        public boolean isTrustedUrlsLoadingViewEnabled() {
            return trustedUrlsLoadingViewEnabled;
        }

        public boolean isWebviewDomStorageEnabled() {
            return webviewDomStorageEnabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(eventsConfig,
                    trustedUrlsLoadingViewEnabled,
                    thirdPartyCookiesEnabled,
                    webviewDomStorageEnabled,
                    disableServiceWorker,
                    urlSchemesForWebview,
                    innerDomains,
                    darkoshaConfig);
        }

        @Override
        public String toString() {
            // The labels carry an m prefix that the field names lack, so a search of printed
            // output must use these labels and not the field names.
            return "WebConfig{" +
                    "mMailWebViewEventsConfig=" + eventsConfig +
                    ", mIsTrustedUrlsLoadingViewEnabled=" + trustedUrlsLoadingViewEnabled +
                    ", mIsThirdPartyCookiesEnabled=" + thirdPartyCookiesEnabled +
                    ", mIsWebviewDomStorageEnabled=" + webviewDomStorageEnabled +
                    ", mIsDisableServiceWorker=" + disableServiceWorker +
                    ", mUrlSchemesForWebview=" + urlSchemesForWebview +
                    ", mInnerDomains=" + innerDomains +
                    ", mDarkoshaConfig=" + darkoshaConfig +
                    '}';
        }
    }

    /**
     * Five independent switches with value equality over all five. Nothing in the class combines
     * them, so each caller reads the flag it needs.
     */
    class MarusiaConfig {
        private final boolean marusiaEnabled;
        private final boolean anonSessionEnabled;
        private final boolean mailRuSkillEnabled;
        private final boolean additionalEnabled;
        private final boolean secondaryEnabled;

        public MarusiaConfig(boolean marusiaEnabled, boolean anonSessionEnabled, boolean mailRuSkillEnabled, boolean additionalEnabled, boolean secondaryEnabled) {
            this.marusiaEnabled = marusiaEnabled;
            this.anonSessionEnabled = anonSessionEnabled;
            this.mailRuSkillEnabled = mailRuSkillEnabled;
            this.additionalEnabled = additionalEnabled;
            this.secondaryEnabled = secondaryEnabled;
        }

        public boolean isMarusiaEnabled() {
            return marusiaEnabled;
        }

        public boolean isSecondaryEnabled() {
            return secondaryEnabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MarusiaConfig that = (MarusiaConfig) o;
            return marusiaEnabled == that.marusiaEnabled &&
                    anonSessionEnabled == that.anonSessionEnabled &&
                    mailRuSkillEnabled == that.mailRuSkillEnabled &&
                    additionalEnabled == that.additionalEnabled &&
                    secondaryEnabled == that.secondaryEnabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(marusiaEnabled, anonSessionEnabled, mailRuSkillEnabled, additionalEnabled, secondaryEnabled);
        }

        @Override
        public String toString() {
            return "MarusiaConfig{" +
                    "mMarusiaEnabled=" + marusiaEnabled +
                    ", mAnonSessionEnabled=" + anonSessionEnabled +
                    ", mMailRuSkillEnabled=" + mailRuSkillEnabled +
                    '}';
        }
    }

    /**
     * Payment plate settings: the set of screens where plates appear, an on switch, a count, a URL
     * and a photo mode.
     */
    class RedesignPaymentPlatesConfig {

        private final Set<PlateLocation> locations;
        private final boolean enabled;
        private final int count;
        private final String url;
        private final RedesignPaymentPlatesConfig.PhotosConfig photos;

        public RedesignPaymentPlatesConfig(Set<PlateLocation> locations,
                                           boolean enabled,
                                           int count,
                                           String url,
                                           PhotosConfig photos) {
            this.locations = locations;
            this.enabled = enabled;
            this.count = count;
            this.url = url;
            this.photos = photos;
        }

        public String getUrl() {
            return url;
        }

        public int getCount() {
            return count;
        }

        public PhotosConfig getPhotosConfig() {
            return photos;
        }

        /**
         * A plain membership test on the location set. An empty set makes this false for every
         * PlateLocation, and the method does not consult isEnabled.
         */
        public boolean containsLocation(PlateLocation location) {
            return locations.contains(location);
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            RedesignPaymentPlatesConfig that = (RedesignPaymentPlatesConfig) o;
            // locations and url must be non-null because equals is called on them. The photo mode
            // compares by identity, as enum constants do.
            return enabled == that.enabled &&
                    count == that.count &&
                    locations.equals(that.locations) &&
                    url.equals(that.url) &&
                    photos == that.photos;
        }

        @Override
        public int hashCode() {
            return Objects.hash(locations, enabled, count, url, photos);
        }

        /**
         * One of three photo modes, which getPhotosConfig returns unchanged.
         */
        public enum PhotosConfig {
            DISABLED, NO_AUTH, WITH_AUTH
        }
    }

    /**
     * Merchant plate rules: the screens that may show plates, a filter mode with white and black
     * pattern sets, a hidden pattern set, and named rules. isAllowed combines the location set
     * with the filter. containsBlocked, matchesHidden and findRule each answer a separate question
     * about a host.
     */
    class MerchantsConfig {
        private final Set<PlateLocation> locations;
        private final boolean enabled;
        private final boolean cached;
        private final String url;
        private final MerchantsFilter filter;
        private final Set<Pattern> whiteList;
        private final Set<Pattern> blackList;
        private final Set<Pattern> hiddenList;
        private final List<MerchantRule> rules;

        public MerchantsConfig(Set<PlateLocation> locations, boolean enabled, boolean cached, String url, MerchantsFilter filter, Set<Pattern> whiteList, Set<Pattern> blackList, Set<Pattern> hiddenList, List<MerchantRule> rules) {
            this.locations = locations;
            this.enabled = enabled;
            this.cached = cached;
            this.url = url;
            this.filter = filter;
            this.whiteList = whiteList;
            this.blackList = blackList;
            this.hiddenList = hiddenList;
            // The rules list is copied, so later changes to the caller's list do not reach
            // findRule. The location set and the pattern sets are kept by reference.
            this.rules = new ArrayList<>(rules);
        }

        /**
         * ALL accepts any host. WHITE_LIST needs a full match against some white pattern, and
         * BLACK_LIST needs no match against any black pattern. With the black pattern a.* and the
         * host abc the match succeeds, so BLACK_LIST returns false. The default branch gives the
         * method a return on every path, and a null filter throws at the switch.
         */
        private boolean matchesName(String host) {
            switch (filter) {
                case ALL:
                    return true;
                case WHITE_LIST:
                    return matchesAny(whiteList, host);
                case BLACK_LIST:
                    return !matchesAny(blackList, host);
                default:
                    return false;
            }
        }

        private boolean matchesAny(Set<Pattern> patterns, String subject) {
            // Uses matches rather than find, so a pattern must cover the whole host: the pattern
            // shop does not match the host shop2. Returns true at the first hit, and false for an
            // empty set.
            for (Pattern p : patterns) {
                if (p.matcher(subject).matches()) {
                    return true;
                }
            }
            return false;
        }

        public boolean containsBlocked(String host) {
            // An empty host is never reported as blocked, even when a pattern such as .* would
            // match it, and a null host throws. The filter mode is not consulted, so the black
            // list counts here in every mode.
            return !host.isEmpty() && matchesAny(blackList, host);
        }

        public MerchantRule findRule(String host) {
            // Walks the rules in list order and returns the first one whose name equals the host
            // exactly, with case counting. Returns null when no rule matches. A null host throws
            // NullPointerException as soon as there is at least one rule.
            for (MerchantRule rule : rules) {
                if (host.equals(rule.getName())) {
                    return rule;
                }
            }
            return null;
        }

        public String getUrl() {
            return url;
        }

        public boolean isCached() {
            return cached;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MerchantsConfig that = (MerchantsConfig) o;
            return locations.equals(that.locations) &&
                    enabled == that.enabled &&
                    url.equals(that.url) &&
                    filter == that.filter &&
                    whiteList.equals(that.whiteList) &&
                    blackList.equals(that.blackList) &&
                    rules.equals(that.rules);
        }

        public boolean isAllowed(String host, PlateLocation plateLocation) {
            // Both gates must pass. The location check runs first, so no host pattern is evaluated
            // for a location outside the set. isEnabled is not part of this check.
            return locations.contains(plateLocation) && matchesName(host);
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(locations, enabled, url, filter, whiteList, blackList, rules);
        }

        public boolean matchesHidden(String host) {
            // Applies the same empty-host guard as containsBlocked, here to the hidden pattern
            // set, and ignores the filter mode.
            return !host.isEmpty() && matchesAny(hiddenList, host);
        }

        /**
         * One merchant entry keyed by name, which findRule matches against a host. title and path
         * come back exactly as stored.
         */
        public static class MerchantRule {

            private final String name;
            private final String title;
            private final String path;

            public MerchantRule(String name, String title, String path) {
                this.name = name;
                this.title = title;
                this.path = path;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getPath() {
                return path;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                MerchantRule that = (MerchantRule) o;
                // All three strings must be non-null, since equals is called on each of them.
                return name.equals(that.name) &&
                        title.equals(that.title) &&
                        path.equals(that.path);
            }

            @Override
            public int hashCode() {
                return Objects.hash(name, title, path);
            }
        }
    }

    /**
     * Screens that can show plates. RedesignPaymentPlatesConfig and MerchantsConfig each hold a
     * set of these.
     */
    enum PlateLocation {
        MAILS_LIST,
        MAIL_READ,
        INSIDE_THREAD
    }

    /**
     * Selects the branch that MerchantsConfig.matchesName takes for a host.
     */
    enum MerchantsFilter {
        ALL, WHITE_LIST, BLACK_LIST
    }

    /**
     * A long value per folder id, with one default value for folders that are not listed.
     */
    class FolderTimeMap {

        private final long defaultValue;
        private final Map<Long, Long> values;

        public FolderTimeMap(long defaultValue, Map<Long, Long> values) {
            this.defaultValue = defaultValue;
            this.values = values;
        }

        public long getValueFor(long key) {
            // containsKey guards the unboxing of get. With values {1=300} and a default of 60, key
            // 1 yields 300 and key 2 yields 60. A key mapped to a null value passes the guard and
            // then throws NullPointerException on unboxing, so stored values must be non-null.
            if (values.containsKey(key)) {
                return values.get(key);
            }
            return defaultValue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            FolderTimeMap that = (FolderTimeMap) o;
            // values must be non-null, since equals is called on it.
            return defaultValue == that.defaultValue &&
                    values.equals(that.values);
        }

        @Override
        public int hashCode() {
            return Objects.hash(defaultValue, values);
        }
    }

    /**
     * Refresh-related switches plus one string, okHttpData, which may be null.
     */
    class RefreshConfig {
        private final boolean refreshAllowed;
        private final boolean delayedMethod;
        private final boolean okHttpSocketReportAllow;
        private final String okHttpData;
        private final boolean internetConfigObserverAllow;
        private final boolean gcmCountRequestFail;

        public RefreshConfig(boolean refreshAllowed, boolean isDelayedMethod, boolean isOkHttpSocketReportAllow, String okHttpData, boolean isInternetConfigObserverAllow, boolean gcmCountRequestFail) {
            this.refreshAllowed = refreshAllowed;
            this.delayedMethod = isDelayedMethod;
            this.okHttpSocketReportAllow = isOkHttpSocketReportAllow;
            this.okHttpData = okHttpData;
            this.internetConfigObserverAllow = isInternetConfigObserverAllow;
            this.gcmCountRequestFail = gcmCountRequestFail;
        }

        public String getOkHttpData() {
            return okHttpData;
        }

        public boolean isInternetConfigObserverAllow() {
            return internetConfigObserverAllow;
        }

        public boolean isGcmCountRequestFail() {
            return gcmCountRequestFail;
        }

        public boolean isOkHttpSocketReportAllow() {
            return okHttpSocketReportAllow;
        }

        public boolean isDelayedMethod() {
            return delayedMethod;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            RefreshConfig that = (RefreshConfig) o;

            // Checks the five booleans one at a time and returns false at the first difference,
            // before it compares the string.
            if (refreshAllowed != that.refreshAllowed) {
                return false;
            }
            if (delayedMethod != that.delayedMethod) {
                return false;
            }
            if (okHttpSocketReportAllow != that.okHttpSocketReportAllow) {
                return false;
            }
            if (internetConfigObserverAllow != that.internetConfigObserverAllow) {
                return false;
            }
            if (gcmCountRequestFail != that.gcmCountRequestFail) {
                return false;
            }
            // A null-safe string comparison: two nulls match, and null against a value does not.
            // The result is the same as Objects.equals.
            return okHttpData != null ? okHttpData.equals(that.okHttpData) : that.okHttpData == null;
        }

        public boolean isRefreshAllowed() {
            return refreshAllowed;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares. The order differs from equals,
            // which does not affect consistency.
            return Objects.hash(refreshAllowed, delayedMethod, okHttpSocketReportAllow, internetConfigObserverAllow, okHttpData, gcmCountRequestFail);
        }
    }

    /**
     * Whether contacts show when their users were last seen and whether they are online, and how
     * long a known answer is kept before it is asked again.
     */
    class UsersLastSeenConfig {
        /**
         * enabled is a separate switch next to the last-seen and online-status switches. This
         * class does not combine them, so each caller decides how they interact.
         */
        private final boolean enabled;
        private final boolean lastSeenEnabled;
        private final boolean onlineStatusEnabled;
        private final int refreshIntervalMinutes;

        public UsersLastSeenConfig(boolean enabled, boolean lastSeenEnabled, boolean onlineStatusEnabled,
                int refreshIntervalMinutes) {
            this.enabled = enabled;
            this.lastSeenEnabled = lastSeenEnabled;
            this.onlineStatusEnabled = onlineStatusEnabled;
            this.refreshIntervalMinutes = refreshIntervalMinutes;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isLastSeenEnabled() {
            return lastSeenEnabled;
        }

        public boolean isOnlineStatusEnabled() {
            return onlineStatusEnabled;
        }

        public int getRefreshIntervalMinutes() {
            return refreshIntervalMinutes;
        }
    }

    /**
     * The addresses that stand for the user when writing to oneself.
     */
    class MySelfEmailsConfig {
        private final Set<String> emails;

        public MySelfEmailsConfig(Set<String> emails) {
            // The set is kept by reference, not copied.
            this.emails = emails;
        }

        public Set<String> getEmails() {
            return emails;
        }
    }

    /**
     * Whether the address book suggests writing to oneself, and whether the suggestion is flagged.
     */
    class EmailToMySelfSuggestionsConfig {
        private final boolean enabled;
        private final boolean flagEnabled;

        public EmailToMySelfSuggestionsConfig(boolean enabled, boolean flagEnabled) {
            this.enabled = enabled;
            this.flagEnabled = flagEnabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isFlagEnabled() {
            return flagEnabled;
        }
    }

    /**
     * Contact actions: one primary action, one secondary action, a list of quick actions and a
     * list of further actions, each of type Action.
     */
    class ActionsConfig {
        private final Action primaryAction;
        private final Action secondaryAction;
        private final List<Action> quickActions;
        private final List<Action> moreActions;

        public ActionsConfig(Action primaryAction, Action secondaryAction, List<Action> quickActions, List<Action> moreActions) {
            this.primaryAction = primaryAction;
            this.secondaryAction = secondaryAction;
            this.quickActions = quickActions;
            this.moreActions = moreActions;
        }

        /**
         * Maps a config name to the matching Action singleton, with case counting: voice_call
         * gives VoiceCall.INSTANCE, while Voice_Call or any unknown name gives null. A null name
         * throws NullPointerException, because switching on a null String does.
         */
        public static Action fromName(String name) {
            switch (name) {
                case "write":
                    return Action.WriteEmail.INSTANCE;
                case "voice_call":
                    return Action.VoiceCall.INSTANCE;
                case "video_call":
                    return Action.VideoCall.INSTANCE;
                case "save_contact":
                    return Action.SaveContact.INSTANCE;
                case "add_filter":
                    return Action.AddFilter.INSTANCE;
                case "notification_on":
                    return Action.TurnOnNotification.INSTANCE;
                case "notification_off":
                    return Action.TurnOffNotification.INSTANCE;
                default:
                    return null;
            }
        }

        public List<Action> getQuickActions() {
            return quickActions;
        }

        public List<Action> getMoreActions() {
            return moreActions;
        }

        public Action getPrimaryAction() {
            return primaryAction;
        }

        public Action getSecondaryAction() {
            return secondaryAction;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ActionsConfig that = (ActionsConfig) o;
            // Single actions compare by identity, which works for the INSTANCE objects that
            // fromName returns. The two lists use list equality and may be null.
            return primaryAction == that.primaryAction &&
                    secondaryAction == that.secondaryAction &&
                    Objects.equals(quickActions, that.quickActions) &&
                    Objects.equals(moreActions, that.moreActions);
        }

        @Override
        public int hashCode() {
            return Objects.hash(primaryAction, secondaryAction, quickActions, moreActions);
        }
    }

    /**
     * Wraps one ActionsConfig, which may be null. Equality and hashing delegate to it.
     */
    class AddressBookConfig {
        private final ActionsConfig actionsConfig;

        public AddressBookConfig(ActionsConfig actionsConfig) {
            this.actionsConfig = actionsConfig;
        }

        public ActionsConfig getActionsConfig() {
            return actionsConfig;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AddressBookConfig that = (AddressBookConfig) o;
            return Objects.equals(actionsConfig, that.actionsConfig);
        }

        @Override
        public int hashCode() {
            return Objects.hash(actionsConfig);
        }
    }

    /**
     * Thread display switches with one count limit. Equality compares all four fields by value.
     */
    class ThreadFlags {
        private final boolean enabled;
        private final int maxCount;
        private final boolean expanded;
        private final boolean collapsible;

        public ThreadFlags(boolean enabled, int maxCount, boolean expanded, boolean collapsible) {
            this.enabled = enabled;
            this.maxCount = maxCount;
            this.expanded = expanded;
            this.collapsible = collapsible;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public boolean isCollapsible() {
            return collapsible;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ThreadFlags that = (ThreadFlags) o;
            return enabled == that.enabled &&
                    maxCount == that.maxCount &&
                    expanded == that.expanded &&
                    collapsible == that.collapsible;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, maxCount, expanded, collapsible);
        }
    }

    /**
     * Decides per folder whether the mails list shows attachment previews, using a mode and a set
     * of folder ids.
     */
    class MailsListAttachPreviewsConfig {
        private final MailsListAttachPreviewsConfig.EnabledFoldersState foldersState;
        private final Set<Long> folders;

        public MailsListAttachPreviewsConfig(MailsListAttachPreviewsConfig.EnabledFoldersState foldersState, Set<Long> folders) {
            this.foldersState = foldersState;
            this.folders = folders;
        }

        /**
         * NONE gives false and ALL gives true for any folder. Only CUSTOM_FOLDERS consults the
         * set, so the set matters in that mode alone. With CUSTOM_FOLDERS and folders {5}, folder
         * 5 gives true and folder 6 gives false. The long id is boxed to Long for the lookup, and
         * a null mode throws at the switch.
         */
        public boolean isEnabledForFolder(long folderId) {
            switch (foldersState) {
                case ALL:
                    return true;
                case CUSTOM_FOLDERS:
                    return folders.contains(folderId);
                default:
                    return false;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MailsListAttachPreviewsConfig that = (MailsListAttachPreviewsConfig) o;
            // folders must be non-null even in the modes that never read it, since equals is
            // called on it.
            return foldersState == that.foldersState &&
                    folders.equals(that.folders);
        }

        @Override
        public int hashCode() {
            return Objects.hash(foldersState, folders);
        }

        /**
         * The modes that isEnabledForFolder reads.
         */
        public enum EnabledFoldersState {
            NONE, ALL, CUSTOM_FOLDERS
        }
    }

    /**
     * Pattern settings: two switches, a minimum and a maximum length, a maximum count, and a list
     * of compiled patterns. The constructor stores the bounds without checking them against each
     * other.
     */
    class PatternsConfig {
        private final boolean enabled;
        private final boolean checkEnabled;
        private final int minLength;
        private final int maxLength;
        private final int maxCount;
        private final List<Pattern> patterns;

        public PatternsConfig(boolean enabled, boolean checkEnabled, int minLength, int maxLength, int maxCount, List<Pattern> patterns) {
            this.enabled = enabled;
            this.checkEnabled = checkEnabled;
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.maxCount = maxCount;
            this.patterns = patterns;
        }

        public int getMinLength() {
            return minLength;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public List<Pattern> getPatterns() {
            return patterns;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            PatternsConfig that = (PatternsConfig) o;
            // patterns must be non-null, since equals is called on it. The five primitives compare
            // directly.
            return enabled == that.enabled &&
                    checkEnabled == that.checkEnabled &&
                    minLength == that.minLength &&
                    maxLength == that.maxLength &&
                    maxCount == that.maxCount &&
                    patterns.equals(that.patterns);
        }

        public boolean isCheckEnabled() {
            return checkEnabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled,
                    checkEnabled,
                    minLength,
                    maxLength,
                    maxCount,
                    patterns);
        }
    }

    /**
     * A promo plate's switch, its closable and animated flags, and its URL. The class defines no
     * equals or hashCode, so instances compare by identity.
     */
    class PromoPlateConfig {

        private final boolean enabled;
        private final boolean closable;
        private final boolean animated;
        private final String url;

        public PromoPlateConfig(boolean enabled, boolean closable, boolean animated, String url) {
            this.enabled = enabled;
            this.closable = closable;
            this.animated = animated;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public boolean isClosable() {
            return closable;
        }

        public boolean isAnimated() {
            return animated;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * A switch with a minimum and a maximum count. The two counts are stored as given, with no
     * check on their order.
     */
    class CounterConfig {
        private final boolean enabled;
        private final int minCount;
        private final int maxCount;

        public CounterConfig(boolean enabled, int minCount, int maxCount) {
            this.enabled = enabled;
            this.minCount = minCount;
            this.maxCount = maxCount;
        }

        public int getMinCount() {
            return minCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CounterConfig that = (CounterConfig) o;
            return enabled == that.enabled &&
                    minCount == that.minCount &&
                    maxCount == that.maxCount;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, minCount, maxCount);
        }
    }

    /**
     * Payment centre settings: switches, a URL, a version range, a refresh flag, and a refresh
     * mode that the two has…Refresh methods read.
     */
    class PaymentCenterSettings {
        private final boolean enabled;
        private final boolean blocked;
        private final String url;
        private final int minVersion;
        private final int maxVersion;
        private final boolean refreshFlag;
        private final PaymentCenterSettings.RefreshWebViewConfig refreshMode;

        public PaymentCenterSettings(boolean enabled,
                                     boolean blocked,
                                     String url,
                                     int minVersion,
                                     int maxVersion,
                                     boolean refreshFlag,
                                     PaymentCenterSettings.RefreshWebViewConfig refreshMode) {
            this.enabled = enabled;
            this.blocked = blocked;
            this.url = url;
            this.minVersion = minVersion;
            this.maxVersion = maxVersion;
            this.refreshFlag = refreshFlag;
            this.refreshMode = refreshMode;
        }

        public int getMaxVersion() {
            return maxVersion;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public String getUrl() {
            return url;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * True for NATIVE_ONLY and ALL. Together with hasPostMessageRefresh, the mode acts as two
         * bits: ALL sets both and NONE sets neither. A null mode makes both methods return false,
         * because == comparisons do not throw.
         */
        public boolean hasNativeRefresh() {
            return refreshMode == RefreshWebViewConfig.NATIVE_ONLY
                    || refreshMode == RefreshWebViewConfig.ALL;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PaymentCenterSettings that = (PaymentCenterSettings) o;
            // url must be non-null, since equals is called on it.
            return enabled == that.enabled &&
                    blocked == that.blocked &&
                    minVersion == that.minVersion &&
                    maxVersion == that.maxVersion &&
                    url.equals(that.url) &&
                    refreshFlag == that.refreshFlag;
        }

        public boolean hasPostMessageRefresh() {
            // True for POST_MESSAGE_ONLY and ALL. See hasNativeRefresh for the full table.
            return refreshMode == RefreshWebViewConfig.POST_MESSAGE_ONLY
                    || refreshMode == RefreshWebViewConfig.ALL;
        }

        public boolean hasRefreshFlag() {
            // A stored boolean of its own, not derived from the refresh mode.
            return refreshFlag;
        }

        public boolean isBlocked() {
            return blocked;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, blocked, minVersion, maxVersion, url, refreshFlag);
        }

        public enum RefreshWebViewConfig {
            NONE, NATIVE_ONLY, POST_MESSAGE_ONLY, ALL
        }
    }

    /**
     * A switch with one int value. getValue returns the value whether the switch is on or off.
     */
    class ToggleConfig {
        private final boolean enabled;
        private final int value;

        public ToggleConfig(boolean enabled, int value) {
            this.enabled = enabled;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ToggleConfig toggleConfig = (ToggleConfig) o;
            return enabled == toggleConfig.enabled &&
                    value == toggleConfig.value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, value);
        }
    }

    /**
     * Four display switches and an int limit, all compared by value.
     */
    class FeatureFlags {
        private final boolean enabled;
        private final boolean visible;
        private final boolean expandable;
        private final boolean editable;
        private final int limit;

        public FeatureFlags(boolean enabled, boolean visible, boolean expandable, boolean editable, int limit) {
            this.enabled = enabled;
            this.visible = visible;
            this.expandable = expandable;
            this.editable = editable;
            this.limit = limit;
        }

        public int getLimit() {
            return limit;
        }

        public boolean isEditable() {
            return editable;
        }

        public boolean isExpandable() {
            return expandable;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            FeatureFlags that = (FeatureFlags) o;
            return enabled == that.enabled &&
                    visible == that.visible &&
                    expandable == that.expandable &&
                    editable == that.editable && limit == that.limit;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, visible, expandable, editable, limit);
        }
    }

    /**
     * Four switches compared by value. Nothing in the class ties autoSwitch or remember to
     * enabled.
     */
    class SwitchFlags {
        private final boolean enabled;
        private final boolean visible;
        private final boolean autoSwitch;
        private final boolean remember;

        public SwitchFlags(boolean enabled, boolean visible, boolean autoSwitch, boolean remember) {
            this.enabled = enabled;
            this.visible = visible;
            this.autoSwitch = autoSwitch;
            this.remember = remember;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isAutoSwitch() {
            return autoSwitch;
        }

        public boolean isRemember() {
            return remember;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            SwitchFlags flags = (SwitchFlags) o;
            return enabled == flags.enabled &&
                    visible == flags.visible &&
                    autoSwitch == flags.autoSwitch &&
                    remember == flags.remember;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, visible, autoSwitch, remember);
        }
    }

    /**
     * Account rules: a set of plates, switches, a count, a name, a flag, an allow set of names and
     * a block set of names.
     */
    class AccountsConfig {
        private final Set<PayFromLetterPlate> plates;
        private final boolean enabled;
        private final boolean visible;
        private final int count;
        private final String name;
        private final boolean flag;
        private final Set<String> names;
        private final Set<String> blocked;

        public AccountsConfig(Set<PayFromLetterPlate> plates, boolean enabled, boolean visible, int count, String name, boolean flag, Set<String> names, Set<String> blocked) {
            this.plates = plates;
            this.enabled = enabled;
            this.visible = visible;
            this.count = count;
            this.name = name;
            this.flag = flag;
            this.names = names;
            this.blocked = blocked;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public boolean isFlagged() {
            return flag;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * An empty name set allows every name; otherwise the name must be in the set. With names
         * {a}, containsName(a) is true and containsName(b) is false. With an empty set, both calls
         * return true.
         */
        public boolean containsName(String name) {
            return names.isEmpty() || names.contains(name);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AccountsConfig that = (AccountsConfig) o;
            // name and the three sets must be non-null, since equals is called on them.
            return enabled == that.enabled &&
                    visible == that.visible &&
                    count == that.count &&
                    flag == that.flag &&
                    name.equals(that.name) &&
                    plates.equals(that.plates) &&
                    names.equals(that.names) &&
                    blocked.equals(that.blocked);
        }

        public boolean containsBlocked(String name) {
            // The opposite default to containsName: an empty block set blocks nothing. The isEmpty
            // test only skips the lookup, because contains on an empty set returns false anyway.
            return !blocked.isEmpty() && blocked.contains(name);
        }

        public boolean containsPlate(PayFromLetterPlate plate) {
            return plates.contains(plate);
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(plates, enabled, flag, visible, name, count, names, blocked);
        }
    }

    /**
     * Handlers for internal screens. Each constant holds the activity class to open and overrides
     * shouldOpenInNewTask with its own rule.
     */
    enum InternalApiHandler {
        PAYMENTS(PaymentActivity.class) {
            @Override
            public boolean shouldOpenInNewTask(Configuration configuration) {
                // Payments open in the current task, whatever the configuration says.
                return false;
            }
        },
        CALENDAR(CalendarActivity.class) {
            @Override
            public boolean shouldOpenInNewTask(Configuration configuration) {
                // Reads the mail view settings from the configuration passed in, which must return
                // a non-null MailViewConfig.
                MailViewConfig mailViewConfig = configuration.getMailViewConfig();
                // Both switches must be on. separateTaskEnabled true with calendarSeparateTask
                // false still gives false.
                return mailViewConfig.isSeparateTaskEnabled() && mailViewConfig.isCalendarSeparateTask();
            }
        };

        /**
         * A raw Class type, set once for each constant from its constructor argument.
         */
        private final Class mActivityClass;

        InternalApiHandler(Class activityClass) {
            mActivityClass = activityClass;
        }

        public Class getActivityClass() {
            return mActivityClass;
        }

        /**
         * Abstract, so each constant must supply a body. A new constant without one does not
         * compile.
         */
        public abstract boolean shouldOpenInNewTask(Configuration configuration);
    }

    /**
     * Whether the "to myself" meta-thread is offered.
     */
    class ToMyselfMetaThreadConfig {
        private final boolean enabled;

        public ToMyselfMetaThreadConfig(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Dark theme settings: whether custom features apply, whether the theme is forced by host, and
     * the chosen DarkThemeUtils setting.
     */
    class DarkThemeConfig {
        private final boolean customFeatures;
        private final boolean forceByHost;
        private final DarkThemeUtils.DarkThemeSetting themeSetting;

        public DarkThemeConfig(boolean customFeatures, boolean forceByHost, DarkThemeUtils.DarkThemeSetting themeSetting) {
            this.customFeatures = customFeatures;
            this.forceByHost = forceByHost;
            this.themeSetting = themeSetting;
        }

        public DarkThemeUtils.DarkThemeSetting getThemeSetting() {
            return themeSetting;
        }

        public boolean isForceByHost() {
            return forceByHost;
        }

        public boolean hasCustomFeatures() {
            return customFeatures;
        }
    }

    /**
     * An account settings entry: its kind, a name and a compiled pattern. The class defines no
     * equals, so entries compare by identity.
     */
    class AccountSettingsItem {

        private final Type type;
        private final String name;
        private final Pattern pattern;

        public AccountSettingsItem(Type type, String name, Pattern pattern) {
            this.type = type;
            this.name = name;
            this.pattern = pattern;
        }

        public Pattern getPattern() {
            return pattern;
        }

        public Type getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        /**
         * The four kinds that an AccountSettingsItem can have.
         */
        public enum Type {
            OAUTH, PASSWORD, RECOVERY, GARAGE
        }
    }

    /**
     * A feature promotion: a name, the place where it shows, the id of the promoted view, the key
     * of its dynamic text, an icon URL, an arrow switch and a list of Condition values.
     */
    class PromoFeatureConfig {
        private final String name;
        private final Location location;
        private final String promotedViewId;
        private final String promoTextDynamicStringKey;
        private final String iconUrl;
        private final boolean arrowEnabled;
        private final List<Condition> conditions;

        public PromoFeatureConfig(String name,
                                  Location location,
                                  String promotedViewId,
                                  String promoTextDynamicStringKey,
                                  String iconUrl,
                                  boolean arrowEnabled,
                                  List<Condition> conditions) {
            this.name = name;
            this.location = location;
            this.promotedViewId = promotedViewId;
            this.promoTextDynamicStringKey = promoTextDynamicStringKey;
            this.iconUrl = iconUrl;
            this.arrowEnabled = arrowEnabled;
            this.conditions = conditions;
        }

        public List<Condition> getConditions() {
            return conditions;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Location getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        public String getPromoTextDynamicStringKey() {
            return promoTextDynamicStringKey;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            PromoFeatureConfig that = (PromoFeatureConfig) object;
            // All four strings and the conditions list must be non-null, since equals is called on
            // them. location compares by identity, as enum constants do.
            return arrowEnabled == that.arrowEnabled &&
                    name.equals(that.name) &&
                    location == that.location &&
                    promotedViewId.equals(that.promotedViewId) &&
                    promoTextDynamicStringKey.equals(that.promoTextDynamicStringKey) &&
                    iconUrl.equals(that.iconUrl) &&
                    conditions.equals(that.conditions);
        }

        public String getPromotedViewId() {
            return promotedViewId;
        }

        public boolean isArrowEnabled() {
            return arrowEnabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, location, promotedViewId, promoTextDynamicStringKey, iconUrl, arrowEnabled, conditions);
        }

        @Override
        public String toString() {
            // Copies the conditions into an array so that Arrays.toString prints each element. A
            // null conditions list throws here.
            return "PromoFeatureConfig{" +
                    "mName='" + name + '\'' +
                    ", mLocation=" + location +
                    ", mPromotedViewId='" + promotedViewId + '\'' +
                    ", mPromoTextDynamicStringKey='" + promoTextDynamicStringKey + '\'' +
                    ", mIconUrl='" + iconUrl + '\'' +
                    ", mArrowEnabled=" + arrowEnabled +
                    ", mConditions=" + Arrays.toString(conditions.toArray(new Condition[0])) +
                    '}';
        }

        public enum Location {
            MAILVIEW_FRAGMENT;

            /**
             * A case-insensitive lookup: mailview_fragment and Mailview_Fragment both give
             * MAILVIEW_FRAGMENT. An unknown or null value gives null, because equalsIgnoreCase
             * returns false for null.
             */
            public static Location findByName(String value) {
                for (Location loc : Location.values()) {
                    if (loc.name().equalsIgnoreCase(value)) {
                        return loc;
                    }
                }

                return null;
            }
        }
    }

    class EmptyConfig {
        public EmptyConfig(boolean isLogEnabled, String dataUrl, String filename) {
        }
    }

    /**
     * Settings held under the Amp name: a switch, the iframe source, cdn and proxy hosts, a debug
     * flag, a timeout and a log tag.
     */
    class AmpConfig {
        private boolean enabled;
        private final String iFrameSrc;
        private final String cdnHost;
        private final String proxyHost;
        private final boolean debug;
        private final int timeout;
        private final String viewerLogTag;

        public AmpConfig(boolean enabled, String frameSrc, String cdnHost, String proxyHost, boolean debug, int timeout, String viewerLogTag) {
            this.enabled = enabled;
            this.iFrameSrc = frameSrc;
            this.cdnHost = cdnHost;
            this.proxyHost = proxyHost;
            this.debug = debug;
            this.timeout = timeout;
            this.viewerLogTag = viewerLogTag;
        }

        public String getCdnHost() {
            return cdnHost;
        }

        public String getIFrameSrc() {
            return iFrameSrc;
        }

        public String getProxyHost() {
            return proxyHost;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getViewerLogTag() {
            return viewerLogTag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AmpConfig ampConfig = (AmpConfig) o;
            // The four strings go through Objects.equals, so any of them may be null.
            return enabled == ampConfig.enabled &&
                    debug == ampConfig.debug &&
                    timeout == ampConfig.timeout &&
                    Objects.equals(iFrameSrc, ampConfig.iFrameSrc) &&
                    Objects.equals(cdnHost, ampConfig.cdnHost) &&
                    Objects.equals(proxyHost, ampConfig.proxyHost) &&
                    Objects.equals(viewerLogTag, ampConfig.viewerLogTag);
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, iFrameSrc, cdnHost, proxyHost, debug, timeout, viewerLogTag);
        }

        @Override
        public String toString() {
            // Quotes each string value, so an empty string shows up as '' in the output.
            return "AmpConfig{" +
                    "mEnabled=" + enabled +
                    ", mIFrameSrc='" + iFrameSrc + '\'' +
                    ", mCdnHost='" + cdnHost + '\'' +
                    ", mProxyHost='" + proxyHost + '\'' +
                    ", mDebug=" + debug +
                    ", mTimeout=" + timeout +
                    ", mViewerLogTag='" + viewerLogTag + '\'' +
                    '}';
        }
    }

    /**
     * Transaction categories keyed by int in an Android SparseArray.
     */
    class TransactionCategories {
        private final SparseArray<MailItemTransactionCategory> categories;

        public TransactionCategories(SparseArray<MailItemTransactionCategory> categories) {
            this.categories = categories;
        }

        public MailItemTransactionCategory getCategory(int category) {
            // SparseArray.get returns null for a key that has no entry.
            return categories.get(category);
        }
    }

    /**
     * Mail view settings: switches, URL parts, texts, URL patterns to use and to exclude, schemes
     * and a MailViewRule. InternalApiHandler.CALENDAR reads its two separate-task switches.
     */
    class MailViewConfig {

        private final boolean enabled;
        private final String baseUrl;
        private final String host;
        private final boolean previewEnabled;
        private final boolean separateTaskEnabled;
        private final String path;
        private final String title;
        private final String description;
        private final boolean calendarSeparateTask;
        private final List<Pattern> urlPatterns;
        private final List<Pattern> excludedPatterns;
        private final List<String> schemes;
        private final MailViewRule rule;

        public MailViewConfig(boolean enabled, String baseUrl, String host, boolean previewEnabled, boolean separateTaskEnabled, String path, String title, String description, boolean calendarSeparateTask, List<Pattern> urlPatterns, List<Pattern> excludedPatterns, List<String> schemes, MailViewRule rule) {
            this.enabled = enabled;
            this.baseUrl = baseUrl;
            this.host = host;
            this.previewEnabled = previewEnabled;
            this.separateTaskEnabled = separateTaskEnabled;
            this.path = path;
            this.title = title;
            this.description = description;
            this.calendarSeparateTask = calendarSeparateTask;
            this.urlPatterns = urlPatterns;
            this.excludedPatterns = excludedPatterns;
            this.schemes = schemes;
            this.rule = rule;
        }

        public String getPath() {
            return path;
        }

        public List<Pattern> getUrlPatterns() {
            return urlPatterns;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public boolean isSeparateTaskEnabled() {
            return separateTaskEnabled;
        }

        public boolean isCalendarSeparateTask() {
            return calendarSeparateTask;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MailViewConfig that = (MailViewConfig) o;
            // Compares all thirteen fields. The object fields go through Objects.equals and may be
            // null.
            return enabled == that.enabled &&
                    previewEnabled == that.previewEnabled &&
                    separateTaskEnabled == that.separateTaskEnabled &&
                    calendarSeparateTask == that.calendarSeparateTask &&
                    Objects.equals(baseUrl, that.baseUrl) &&
                    Objects.equals(host, that.host) &&
                    Objects.equals(path, that.path) &&
                    Objects.equals(title, that.title) &&
                    Objects.equals(description, that.description) &&
                    Objects.equals(urlPatterns, that.urlPatterns) &&
                    Objects.equals(excludedPatterns, that.excludedPatterns) &&
                    Objects.equals(schemes, that.schemes) &&
                    Objects.equals(rule, that.rule);
        }

        public boolean isPreviewEnabled() {
            return previewEnabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public int hashCode() {
            // Lists rule before schemes, unlike equals, but hashes the same thirteen fields, so
            // equal objects still hash alike.
            return Objects.hash(enabled,
                    baseUrl,
                    host,
                    previewEnabled,
                    separateTaskEnabled,
                    path,
                    title,
                    description,
                    calendarSeparateTask,
                    urlPatterns,
                    excludedPatterns,
                    rule,
                    schemes);
        }

        public static class MailViewRule {

            public MailViewRule(boolean enabled, List<String> hosts, List<Pattern> patterns) {}

        }
    }

    /**
     * Session settings: three switches and a timeout, all compared by value.
     */
    class SessionConfig {
        private final boolean enabled;
        private final boolean refreshEnabled;
        private final boolean persistent;
        private final long timeout;

        public SessionConfig(boolean enabled, boolean refreshEnabled, boolean persistent, long timeout) {
            this.enabled = enabled;
            this.refreshEnabled = refreshEnabled;
            this.persistent = persistent;
            this.timeout = timeout;
        }

        public long getTimeout() {
            return timeout;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isRefreshEnabled() {
            return refreshEnabled;
        }

        public boolean isPersistent() {
            return persistent;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SessionConfig that = (SessionConfig) o;
            return enabled == that.enabled &&
                    refreshEnabled == that.refreshEnabled &&
                    persistent == that.persistent && timeout == that.timeout;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, refreshEnabled, persistent, timeout);
        }
    }

    /**
     * Portal settings: switches, a priority, a switcher mode, a name with a name list, a URL with
     * a URL list, and two more switches. The mode and the forced and soft flags are stored
     * separately and read through different methods.
     */
    class Portal {
        private final boolean enabled;
        private final boolean defaultSwitch;
        private final int priority;
        private final boolean visible;
        private final boolean showInMenu;
        private final boolean forcedFlag;
        private final boolean softFlag;
        private final SwitcherMode mode;
        private final String name;
        private final List<String> nameList;
        private final String url;
        private final List<String> urlList;
        private final boolean secure;
        private final boolean extra;

        public Portal(boolean enabled, boolean defaultSwitch, int priority, boolean visible, boolean showInMenu,
                      boolean forcedFlag, boolean softFlag, SwitcherMode mode, String name,
                      List<String> nameList, String url, List<String> urlList, boolean secure, boolean extra) {
            this.enabled = enabled;
            this.defaultSwitch = defaultSwitch;
            this.priority = priority;
            this.visible = visible;
            this.showInMenu = showInMenu;
            this.forcedFlag = forcedFlag;
            this.softFlag = softFlag;
            this.mode = mode;
            this.name = name;
            this.nameList = nameList;
            this.url = url;
            this.urlList = urlList;
            this.secure = secure;
            this.extra = extra;
        }

        /**
         * A case-insensitive match against the configured name, so ABC matches abc. An empty
         * configured name matches nothing, not even an empty argument. A null argument gives
         * false. The configured name must be non-null.
         */
        public boolean matchesName(String name) {
            return !this.name.isEmpty() && this.name.equalsIgnoreCase(name);
        }

        /**
         * Returns the primitive field boxed, so the Boolean is never null.
         */
        public Boolean getDefaultSwitch() {
            return defaultSwitch;
        }

        /**
         * Reads the stored soft flag, not the mode; isSoft answers from the mode instead.
         */
        public boolean hasSoftFlag() {
            return softFlag;
        }

        public boolean hasForcedFlag() {
            return forcedFlag;
        }

        public boolean isShowInMenu() {
            return showInMenu;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Portal portal = (Portal) o;
            // name, nameList and urlList must be non-null, since equals is called on them. url
            // goes through Objects.equals and may be null.
            return enabled == portal.enabled &&
                    priority == portal.priority &&
                    visible == portal.visible &&
                    showInMenu == portal.showInMenu &&
                    forcedFlag == portal.forcedFlag &&
                    softFlag == portal.softFlag &&
                    name.equals(portal.name) &&
                    nameList.equals(portal.nameList) &&
                    Objects.equals(url, portal.url) &&
                    urlList.equals(portal.urlList) &&
                    secure == portal.secure &&
                    extra == portal.extra;
        }

        /**
         * Derived from the switcher mode, not from the forced flag that hasForcedFlag returns.
         * MANUAL gives false here and in isSoft, and so does a null mode.
         */
        public Boolean isForced() {
            return mode == SwitcherMode.FORCE;
        }

        /**
         * Derived from the mode and true only for SOFT. hasSoftFlag reads the separately stored
         * flag.
         */
        public Boolean isSoft() {
            return mode == SwitcherMode.SOFT;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, priority, visible, showInMenu, forcedFlag, name, nameList, url, urlList, secure, extra, softFlag);
        }

        public boolean hasExtra() {
            return extra;
        }

        public enum SwitcherMode {
            MANUAL, SOFT, FORCE
        }
    }

    /**
     * Switches for a badge, a counter and a dot, plus a title and a URL.
     */
    interface EnabledFlags {
        boolean isBadgeEnabled();

        boolean isCounterEnabled();

        boolean isDotEnabled();

        String getTitle();

        String getUrl();

        boolean isEnabled();
    }

    /**
     * An int range. min and max are stored as given, with no check that min is not greater than
     * max.
     */
    class IntRange {

        private final int min;
        private final int max;

        public IntRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }
    }

    /**
     * List settings: a default value, a list of int values, two switches and a maximum count. The
     * default is not checked against the list.
     */
    class ListConfig {
        private final int defaultValue;
        private final List<Integer> values;
        private final boolean enabled;
        private final boolean visible;
        private final int maxCount;

        public ListConfig(int defaultValue, List<Integer> values, boolean enabled, boolean visible, int maxCount) {
            this.defaultValue = defaultValue;
            this.values = values;
            this.enabled = enabled;
            this.visible = visible;
            this.maxCount = maxCount;
        }

        public int getDefaultValue() {
            return defaultValue;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public List<Integer> getValues() {
            return values;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * Wraps one switch. The class has no setter, so only the constructor sets the field.
     */
    class BooleanHolder {
        private boolean enabled;

        public BooleanHolder(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * One link: URL, text, file name, utm value and template. The class has no setters, so only
     * the constructor sets the fields.
     */
    class LinkConfig {
        private String url;
        private String text;
        private String fileName;
        private String utm;
        private String template;

        public LinkConfig(String url, String text, String fileName, String utm, String template) {
            this.url = url;
            this.text = text;
            this.fileName = fileName;
            this.utm = utm;
            this.template = template;
        }

        public String getUtm() {
            return utm;
        }

        public String getUrl() {
            return url;
        }

        public String getFileName() {
            return fileName;
        }

        public String getText() {
            return text;
        }

        public String getTemplate() {
            return template;
        }
    }

    /**
     * A titled section holding two lists of LinkConfig, one for mails and one for the account.
     * GroupsConfig holds a list of these sections.
     */
    class SectionConfig {
        private String title;
        private List<LinkConfig> mails;
        private List<LinkConfig> account;

        public SectionConfig(String title, List<LinkConfig> mails, List<LinkConfig> account) {
            this.title = title;
            this.mails = mails;
            this.account = account;
        }

        public List<LinkConfig> getAccount() {
            return account;
        }

        public List<LinkConfig> getMails() {
            return mails;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The top of a three-level tree: GroupsConfig holds sections, and each SectionConfig holds
     * links.
     */
    class GroupsConfig {
        private boolean visible;
        private List<SectionConfig> sections;

        public GroupsConfig(boolean visible, List<SectionConfig> sections) {
            this.visible = visible;
            this.sections = sections;
        }

        public List<SectionConfig> getSections() {
            return sections;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * A taxi plate: a black list of strings, a URL, a path, a name, and two lists of template
     * parameters, one of them named required.
     */
    class TaxiPlateConfig {

        private List<String> blackList;
        private String url;
        private List<TemplateParam> templateParams;
        private String name;
        private String path;
        private List<TemplateParam> requiredParams;

        public TaxiPlateConfig(List<String> blackList, String url, List<TemplateParam> templateParams, String name, String path, List<TemplateParam> requiredParams) {
            this.blackList = blackList;
            this.url = url;
            this.templateParams = templateParams;
            this.name = name;
            this.path = path;
            this.requiredParams = requiredParams;
        }

        public List<String> getBlackList() {
            return blackList;
        }

        public String getPath() {
            return path;
        }

        public List<TemplateParam> getRequiredParams() {
            return requiredParams;
        }

        public List<TemplateParam> getTemplateParams() {
            return templateParams;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The values that a taxi plate template parameter can take: latitude, longitude and
         * address.
         */
        public enum TemplateParam {
            LATITUDE, LONGITUDE, ADDRESS
        }
    }

    /**
     * A badge link URL and a style string, which isBadge and isFullscreen read.
     */
    class BadgeConfig {
        private String linkUrl;
        private String badgeStyle;

        public BadgeConfig(String linkUrl, String badgeStyle) {
            this.linkUrl = linkUrl;
            this.badgeStyle = badgeStyle;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public boolean isBadge() {
            // Fullscreen counts as a badge too. Style fullscreen makes both methods true, style
            // badge makes only this one true, and any other style, or null, makes both false. The
            // match is case-sensitive, so Badge gives false.
            return isFullscreen() || TextUtils.equals(badgeStyle, "badge");
        }

        public boolean isFullscreen() {
            // TextUtils.equals is null-safe, so a missing style gives false instead of throwing.
            return TextUtils.equals(badgeStyle, "fullscreen");
        }
    }

    /**
     * Web view refresh settings: a switch, a maximum attempt count, a minimum and a maximum
     * interval with a step, a start delay and a timeout. The class stores these values and
     * computes nothing from them.
     */
    class RefreshWebViewState {
        private boolean enabled;
        private final int maxAttempts;
        private final int minInterval;
        private final int maxInterval;
        private final int step;
        private long startDelay;
        private long timeout;

        public RefreshWebViewState(boolean enabled, int maxAttempts, int minInterval, int maxInterval, int step, long startDelay, long timeout) {
            this.enabled = enabled;
            this.maxAttempts = maxAttempts;
            this.minInterval = minInterval;
            this.maxInterval = maxInterval;
            this.step = step;
            this.startDelay = startDelay;
            this.timeout = timeout;
        }

        public int getMinInterval() {
            return minInterval;
        }

        public long getTimeout() {
            return timeout;
        }

        public int getStep() {
            return step;
        }

        public int getMaxInterval() {
            return maxInterval;
        }

        public long getStartDelay() {
            return startDelay;
        }

        public int getMaxAttempts() {
            return maxAttempts;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Smart reply settings for notifications: an action type, two switches, a maximum count and
     * length, and a timeout.
     */
    class NotificationSmartReplies {
        private final ActionType actionType;
        private final boolean enabled;
        private final boolean expanded;
        private final int maxCount;
        private final int maxLength;
        private final long timeout;

        public NotificationSmartReplies(ActionType actionType, boolean enabled, boolean expanded, int maxCount, int maxLength, long timeout) {
            this.actionType = actionType;
            this.enabled = enabled;
            this.expanded = expanded;
            this.maxCount = maxCount;
            this.maxLength = maxLength;
            this.timeout = timeout;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public long getTimeout() {
            return timeout;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public enum ActionType {
            EDIT("edit"), SEND("send");

            /**
             * The lower-case config name that forName compares against.
             */
            public final String mConfigName;

            ActionType(String configName) {
                mConfigName = configName;
            }

            public static ActionType forName(String name) {
                for (ActionType actionType : ActionType.values()) {
                    // Lower-cases the input with Locale.ENGLISH so the result does not depend on
                    // the device locale: SEND and send both give SEND. A null name throws
                    // NullPointerException here.
                    if (actionType.mConfigName.equals(name.toLowerCase(Locale.ENGLISH))) {
                        return actionType;
                    }
                }
                // An unknown name is logged with an IllegalArgumentException attached, not thrown,
                // and falls back to EDIT. A bad name in the config therefore yields EDIT instead
                // of a crash.
                Log.e(Configuration.class.getName(), "Failed to resolve enum", new IllegalArgumentException("No type for name = " + name));
                return EDIT;
            }
        }
    }

    /**
     * Welcome settings: a switch, an animation flag and an icon type.
     */
    class WelcomeConfig {
        private final boolean enabled;
        private final boolean animated;
        private final IconType iconType;

        public WelcomeConfig(boolean enabled, boolean animated, IconType iconType) {
            this.enabled = enabled;
            this.animated = animated;
            this.iconType = iconType;
        }

        public IconType getIconType() {
            return iconType;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isAnimated() {
            return animated;
        }
    }

    /**
     * Two-step auth settings: switches for the feature, skipping, restore, phone and push, the
     * login button position and a URL.
     */
    class TwoStepAuth {
        private final boolean enabled;
        private final boolean skipEnabled;
        private final LoginButtonPosition loginButtonPosition;
        private final boolean restoreEnabled;
        private final boolean phoneEnabled;
        private final boolean pushEnabled;
        private final String url;

        public TwoStepAuth(boolean enabled, boolean skipEnabled, LoginButtonPosition loginButtonPosition, boolean restoreEnabled, boolean phoneEnabled, boolean pushEnabled, String url) {
            this.enabled = enabled;
            this.skipEnabled = skipEnabled;
            this.loginButtonPosition = loginButtonPosition;
            this.restoreEnabled = restoreEnabled;
            this.phoneEnabled = phoneEnabled;
            this.pushEnabled = pushEnabled;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public LoginButtonPosition getLoginButtonPosition() {
            return loginButtonPosition;
        }

        public boolean isPhoneEnabled() {
            return phoneEnabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isRestoreEnabled() {
            return restoreEnabled;
        }

        public boolean isSkipEnabled() {
            return skipEnabled;
        }

        public boolean isPushEnabled() {
            return pushEnabled;
        }

        public enum LoginButtonPosition {
            TOP, BOTTOM
        }
    }

    /**
     * Include and exclude string lists, kept by reference. Nothing in the class decides which list
     * wins when a string appears in both.
     */
    class PairLists {
        private final List<String> includes;
        private final List<String> excludes;

        public PairLists(List<String> includes, List<String> excludes) {
            this.includes = includes;
            this.excludes = excludes;
        }

        public List<String> getExcludes() {
            return excludes;
        }

        public List<String> getIncludes() {
            return includes;
        }
    }

    /**
     * Menu actions for one bar place, split into a toolbar list, a menu list and a bottom list.
     */
    class ActionMenuConfig {

        private final List<ActionMenu.MenuAction> toolbarActions;
        private final List<ActionMenu.MenuAction> menuActions;
        private final List<ActionMenu.MenuAction> bottomActions;

        public ActionMenuConfig(List<ActionMenu.MenuAction> toolbarActions, List<ActionMenu.MenuAction> menuActions, List<ActionMenu.MenuAction> bottomActions) {
            this.toolbarActions = toolbarActions;
            this.menuActions = menuActions;
            this.bottomActions = bottomActions;
        }

        public List<ActionMenu.MenuAction> getBottomActions() {
            return bottomActions;
        }

        public List<ActionMenu.MenuAction> getToolbarActions() {
            return toolbarActions;
        }

        public List<ActionMenu.MenuAction> getMenuActions() {
            return menuActions;
        }
    }

    /**
     * How much the thread view shows on its toolbar, read through the two methods below. NOTHING
     * shows neither, FUNCTIONS shows functions only, and ALL shows both the flag and functions.
     */
    enum ThreadViewActionMode {
        NOTHING, FUNCTIONS, ALL;

        public boolean needShowFlagOnToolbar() {
            return this == ALL;
        }

        public boolean needShowFunctionOnToolbar() {
            return this == ALL || this == FUNCTIONS;
        }
    }

    /**
     * Two list styles for the edit-mode tutorial, reached through EditModeListProvider.
     */
    enum EditModeTutorialListType {
        PULSAR, ICON
    }

    interface EditModeListProvider {
        EditModeTutorialListType getListType();
    }

    interface TutorialFlags {
        boolean isShowOnce();

        boolean isAnimated();

        boolean isSkippable();
    }

    enum EditModeTutorialType {
        SLIDE, LIST
    }

    /**
     * An edit-mode tutorial: its type, a provider for its list style, and its flags.
     */
    interface EditModeTutorial {
        EditModeTutorialType getType();

        EditModeListProvider getListProvider();

        TutorialFlags getFlags();
    }

    /**
     * A quick actions tutorial: how many times it shows, its design and a switch.
     */
    interface QuickActionsTutorial {
        int getShowCount();

        DesignName getDesignName();

        boolean isEnabled();

        enum DesignName {
            MIDDLE_SWIPE_WITH_BACKGROUND,
            MIDDLE_SWIPE_WITHOUT_BACKGROUND,
            SMALL_SWIPE_WITH_BACKGROUND
        }
    }

    /**
     * A pattern list with optional length bounds. A negative bound means that bound is not set.
     */
    class PatternListConfig {
        private final int minLength;
        private final int maxLength;
        private final List<Pattern> patterns;

        public PatternListConfig(int minLength, int maxLength, List<Pattern> patterns) {
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.patterns = patterns;
        }

        public int getMinLength() {
            return minLength;
        }

        public List<Pattern> getPatterns() {
            return patterns;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public boolean hasMinLength() {
            // Zero counts as set: minLength 0 gives true and -1 gives false. hasMaxLength follows
            // the same rule.
            return minLength >= 0;
        }

        public boolean hasMaxLength() {
            return maxLength >= 0;
        }
    }

    /**
     * A named template value with an int priority. Nothing in the class sorts by that priority.
     */
    class TemplateConfig {

        private final String name;
        private final String value;
        private final int priority;

        public TemplateConfig(String name, String value, int priority) {
            this.name = name;
            this.value = value;
            this.priority = priority;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public int getPriority() {
            return priority;
        }
    }

    class PackageCheckerItem implements Serializable {
        /**
         * A fixed serial version, so serialized items stay readable as long as the fields stay
         * compatible. Renaming or retyping a field breaks reading data serialized before the
         * change.
         */
        private static final long serialVersionUID = -1811252854536761517L;
        private final String mName;
        private final String mPackageName;

        public PackageCheckerItem(String name, String packageName) {
            mName = name;
            mPackageName = packageName;
        }

        @Override
        public boolean equals(Object that) {
            if (this == that) {
                return true;
            }
            if (that == null || getClass() != that.getClass()) {
                return false;
            }
            PackageCheckerItem thatItem = (PackageCheckerItem) that;
            // Both strings go through Objects.equals and may be null.
            return Objects.equals(mName, thatItem.mName) &&
                    Objects.equals(mPackageName, thatItem.mPackageName);
        }

        public String getName() {
            return mName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mName, mPackageName);
        }
    }

    /**
     * Holds a name in lower case, so that comparisons ignore case.
     */
    class LowerCaseName {

        private final String value;

        public LowerCaseName(String name) {
            // Lower-cases with Locale.ENGLISH so the device locale cannot change the result, and
            // ABC and abc give equal objects. A null name throws NullPointerException.
            this.value = name.toLowerCase(Locale.ENGLISH);
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            LowerCaseName that = (LowerCaseName) o;
            return Objects.equals(value, that.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value);
        }
    }

    /**
     * A name and a value, both strings. The class defines no equals.
     */
    class NamePair {
        private final String name;
        private final String value;

        public NamePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Account information: a name, three switches and a NamePair.
     */
    class AccountInfo {
        private final String name;
        private final boolean enabled;
        private final boolean verified;
        private final NamePair namePair;
        private final boolean primary;

        public AccountInfo(String name, boolean enabled, boolean verified, NamePair namePair, boolean primary) {
            this.name = name;
            this.enabled = enabled;
            this.verified = verified;
            this.namePair = namePair;
            this.primary = primary;
        }

        public String getName() {
            return name;
        }

        public NamePair getNamePair() {
            return namePair;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isVerified() {
            return verified;
        }

        public boolean isPrimary() {
            return primary;
        }
    }

    /**
     * An AppUpdateRule that returns the values given to its constructor. The class defines no
     * equals, so two items with the same values are not equal.
     */
    class AppUpdateItem implements AppUpdateRule {
        private final String name;
        private final AppUpdateRuleType ruleType;
        private final AppUpdateFlowType flowType;
        private final long startTime;
        private final long endTime;
        private final int min;
        private final int max;

        public AppUpdateItem(String name, AppUpdateRuleType ruleType, AppUpdateFlowType flowType, long startTime, long endTime, int min, int max) {
            this.name = name;
            this.ruleType = ruleType;
            this.flowType = flowType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.min = min;
            this.max = max;
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public AppUpdateRuleType getRuleType() {
            return ruleType;
        }

        @Override
        public long getEndTime() {
            return endTime;
        }

        @Override
        public AppUpdateFlowType getFlowType() {
            return flowType;
        }

        @Override
        public int getMax() {
            return max;
        }

        @Override
        public int getMin() {
            return min;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * A switch with a list of AppUpdateRule items.
     */
    class AppUpdateConfig {

        private final boolean enabled;
        private final List<AppUpdateRule> items;

        public AppUpdateConfig(boolean enabled, List<AppUpdateRule> items) {
            this.enabled = enabled;
            this.items = items;
        }

        public List<AppUpdateRule> getItems() {
            return items;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AppUpdateConfig that = (AppUpdateConfig) o;
            // List equality calls each element's equals. AppUpdateItem defines none, so for such
            // elements two configs are equal only when their lists hold the same objects in the
            // same order.
            return enabled == that.enabled &&
                    Objects.equals(items, that.items);
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, items);
        }
    }

    /**
     * A switch with a title and a URL.
     */
    class ViewConfig {
        private final boolean enabled;
        private final String title;
        private final String url;

        public ViewConfig(boolean enabled, String title, String url) {
            this.enabled = enabled;
            this.title = title;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Six int bounds: a minimum and a maximum for count, length and size.
     */
    interface IntLimits {
        int getMinCount();

        int getMaxCount();

        int getMinLength();

        int getMaxLength();

        int getMinSize();

        int getMaxSize();
    }

    interface PairFlags {
        boolean isPrimaryEnabled();

        boolean isSecondaryEnabled();
    }

    enum GibddPlateSkin {
        COMPACT, EXTENDED;

        /**
         * Upper-cases the value with Locale.ENGLISH and then calls valueOf, so compact gives
         * COMPACT. An unknown value throws IllegalArgumentException and null throws
         * NullPointerException. Unlike the lookups here that return null, callers of this method
         * must be ready for the exception.
         */
        public static GibddPlateSkin from(String value) {
            return GibddPlateSkin.valueOf(value.toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * Category change settings: a switch, the view types for the list and for the mail view, and a
     * list of categories.
     */
    interface CategoryChangeBehavior {
        boolean isEnabled();

        Set<ViewType> getListViewTypes();

        Set<ViewType> getMailViewTypes();

        List<MailItemTransactionCategory> getCategories();

        enum ViewType {
            PLATE, DOTS
        }
    }

    /**
     * A list of CategoryGroup entries, searched by category id.
     */
    class CategoryGroups {
        private final List<CategoryGroup> groups;

        public CategoryGroups(List<CategoryGroup> groups) {
            this.groups = groups;
        }

        public CategoryGroup findGroup(long categoryId) {
            // Scans the groups in list order and returns the first one whose ids hold the id, so
            // when an id sits in two groups the earlier group wins. Returns null when no group
            // holds it. The long is boxed to Long, whose equals compares by value.
            for (CategoryGroup group : groups) {
                if (group.getIds().contains(categoryId)) {
                    return group;
                }
            }
            return null;
        }

        public boolean containsCategory(long categoryId) {
            // The same scan as findGroup, stopping at the first hit, so the result equals
            // findGroup(id) != null.
            for (CategoryGroup group : groups) {
                if (group.getIds().contains(categoryId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A category group: its category ids and two OperationPairs, named first and second.
     */
    class CategoryGroup {
        private final List<Long> ids;
        private final OperationPair first;
        private final OperationPair second;

        public CategoryGroup(List<Long> ids, OperationPair first, OperationPair second) {
            this.ids = ids;
            this.first = first;
            this.second = second;
        }

        public OperationPair getFirst() {
            return first;
        }

        public OperationPair getSecond() {
            return second;
        }

        public List<Long> getIds() {
            return ids;
        }
    }

    /**
     * One main MassOperation plus a list of further ones.
     */
    class OperationPair {
        private final MassOperation operation;
        private final List<MassOperation> operations;

        public OperationPair(MassOperation operation, List<MassOperation> operations) {
            this.operation = operation;
            // Wraps the list rather than copying it. Callers of getOperations get
            // UnsupportedOperationException if they try to change it, but later changes the
            // constructor's caller makes to the original list show through. A null list throws
            // NullPointerException.
            this.operations = Collections.unmodifiableList(operations);
        }

        public MassOperation getOperation() {
            return operation;
        }

        public List<MassOperation> getOperations() {
            return operations;
        }
    }

    /**
     * A rule: URL, title, string parameters, icon URL and pattern.
     */
    interface RuleConfig {
        String getUrl();

        String getTitle();

        Map<String, String> getParams();

        String getIconUrl();

        Pattern getPattern();
    }

    /**
     * A pattern entry: URL, pattern, a set of hosts, string parameters and a name.
     */
    interface PatternConfig {
        String getUrl();

        Pattern getPattern();

        Set<String> getHosts();

        Map<String, String> getParams();

        String getName();
    }

    /**
     * A promo entry: a list of Condition values, string parameters, a name and a URL.
     */
    interface PromoConfig {
        List<Condition> getConditions();

        Map<String, String> getParams();

        String getName();

        String getUrl();
    }

    /**
     * Mass operations for lists, threads, search results and folders, grouped in OperationPair.
     */
    enum MassOperation {
        MARK_ALL_READ,
        EDIT,
        SELECT_ALL,
        DELETE_ALL,
        JUST_TEXT,
        MUTE_UNMUTE_NOTIFICATIONS,
        MUTE_NOTIFICATIONS,
        UNMUTE_NOTIFICATIONS;

        /**
         * Upper-cases the value and then calls valueOf, so mark_all_read gives MARK_ALL_READ.
         * mark-all-read throws IllegalArgumentException, because no constant name contains a
         * hyphen.
         */
        public static MassOperation from(String value) {
            return MassOperation.valueOf(value.toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * The three values that getMetaThreadStatus can return for an account.
     */
    enum MetaThreadStatus {
        FORCE_ENABLED,
        FORCE_DISABLED,
        USE_UI_FLAG
    }

    enum AdsManagement {
        NONE, CAN_DISABLE, CAN_BUY_SUBSCRIPTION
    }

    /**
     * A string value with a timeout and a switch.
     */
    interface FeatureToggle {
        String getValue();

        long getTimeout();

        boolean isEnabled();
    }

    /**
     * Three levels for the DKIM warning: OFF, FAIL_ONLY and NOT_PASS.
     */
    enum DKIMWarning {
        OFF, FAIL_ONLY, NOT_PASS
    }

    /**
     * Sound keys, each bound to a lower-case string key.
     */
    enum SoundKey {
        ERROR("error"),
        SEND("send"),
        SPAM("spam"),
        REMOVE("remove"),
        SELECT("select");

        private final String mJsonKey;

        SoundKey(String key) {
            mJsonKey = key;
        }

        public static SoundKey findByKey(String value) {
            // An exact, case-sensitive lookup by key: send gives SEND, while Send or an unknown
            // key gives null. null also gives null, because equals on the stored key returns false
            // for it.
            for (SoundKey item : SoundKey.values()) {
                if (item.getKey().equals(value)) {
                    return item;
                }
            }
            return null;
        }

        public String getKey() {
            return mJsonKey;
        }
    }

    /** The meta-thread folders that show the folder actions panel. */
    class MetaThreadToolbarConfig {
        private final Set<Long> folders;

        public MetaThreadToolbarConfig(Set<Long> folders) {
            this.folders = folders;
        }

        /**
         * Boxes the id to Long for the lookup. An empty set gives false for every folder.
         */
        public boolean isEnabledForFolder(long folderId) {
            return folders.contains(folderId);
        }
    }

    /** Whether the search opens in the portal, and whether its toolbar icon is an image (else tinted). */
    class SearchConfig {
        private final boolean portalSearchEnabled;
        private final boolean searchIconImage;

        public SearchConfig(boolean portalSearchEnabled, boolean searchIconImage) {
            this.portalSearchEnabled = portalSearchEnabled;
            this.searchIconImage = searchIconImage;
        }

        public boolean isPortalSearchEnabled() {
            return portalSearchEnabled;
        }

        public boolean useSearchIconImage() {
            return searchIconImage;
        }
    }

    /** Whether the mails list shows snippets and avatars unless the settings say otherwise. */
    class AppearanceConfig {
        private final boolean snippetsShown;
        private final boolean avatarsShown;

        public AppearanceConfig(boolean snippetsShown, boolean avatarsShown) {
            this.snippetsShown = snippetsShown;
            this.avatarsShown = avatarsShown;
        }

        public boolean isSnippetsShown() {
            return snippetsShown;
        }

        public boolean isAvatarsShown() {
            return avatarsShown;
        }
    }
}
