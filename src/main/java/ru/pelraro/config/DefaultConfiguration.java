/*
 * Supplies a fixed configuration that ConfigurationInitializer puts into the repository when the
 * repository holds none. No getter reads any input: each returns a literal, a shared field or a
 * freshly built object, and getMetaThreadStatus ignores its account. Sections that aren't built
 * here come back as null, so a caller must null-check them, while collection getters return the
 * immutable empty instances from Collections and URL getters return an empty string. The eight
 * section objects in fields are created once per instance and shared by every call; the fast
 * reply, tutorial, tech stat, toolbar, search, appearance and to-myself sections are rebuilt on
 * each call.
 */
package ru.pelraro.config;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import ru.pelraro.calls.model.CallsConfig;
import ru.pelraro.config.dto.ConfigurationDto;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.data.cache.CacheConfig;
import ru.pelraro.general.GeneralConfig;
import ru.pelraro.logic.content.BarPlace;
import ru.pelraro.logic.content.ContentEntry;
import ru.pelraro.logic.content.DrawableResEntry;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.PayFromLetterPlate;
import ru.pelraro.logic.content.StringResEntry;
import ru.pelraro.logic.plates.PlatesConfig;
import ru.pelraro.mailapp.MailAppConfig;
import ru.pelraro.ui.addressbook.model.Action;
import ru.pelraro.ui.presentation.Plate;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.connection_class.ConnectionClassConfig;

/**
 * The configuration the app runs with when no other is given: the basic mail features on, with
 * smart replies (a bubble opens the reply), the quick actions tutorial, the contacts' last seen and
 * the mass operations toolbar; the other extras off and no server-sent parts. Handed out by
 * {@link ConfigurationRepository}.
 */
public class DefaultConfiguration implements Configuration {
    /**
     * Both flags are off and the LIGHT setting is chosen, in line with isDarkThemeEnabled
     * returning false; getDarkThemeConfig hands out this one instance.
     */
    private final DarkThemeConfig darkThemeConfig =
            new DarkThemeConfig(false, false, DarkThemeUtils.DarkThemeSetting.LIGHT);
    /**
     * singletonList gives a fixed one-element list, and CallsConfig stores and returns it as is,
     * so adding to getDomains() throws UnsupportedOperationException. Its domain is a separate
     * literal from the one getDefaultDomain returns, so changing one leaves the other as it was.
     */
    private final CallsConfig callsConfig = new CallsConfig(java.util.Collections.singletonList("pelraro.ru"));
    private final UsersLastSeenConfig usersLastSeenConfig = new UsersLastSeenConfig(true, true, true, 5);
    /**
     * Starts with no addresses; the emptySet instance itself can't be added to.
     */
    private final MySelfEmailsConfig mySelfEmailsConfig = new MySelfEmailsConfig(Collections.emptySet());
    private final EmailToMySelfSuggestionsConfig emailToMySelfSuggestionsConfig =
            new EmailToMySelfSuggestionsConfig(false, false);
    /**
     * Two single actions, then a fixed-size list of three and one of four; Arrays.asList lists
     * allow set() but throw on add or remove. WriteEmail and VoiceCall are the same singleton
     * INSTANCE objects in both places.
     */
    private final AddressBookConfig addressBookConfig = new AddressBookConfig(new ActionsConfig(
            Action.WriteEmail.INSTANCE, Action.VoiceCall.INSTANCE,
            Arrays.asList(Action.WriteEmail.INSTANCE, Action.VoiceCall.INSTANCE, Action.VideoCall.INSTANCE),
            Arrays.asList(Action.SaveContact.INSTANCE, Action.AddFilter.INSTANCE,
                    Action.TurnOffNotification.INSTANCE, Action.TurnOnNotification.INSTANCE)));
    /**
     * Nine leading flags and strings, all false or empty, then three empty immutable lists and a
     * nested rule that is also off and empty; the positions must follow the order of
     * MailViewConfig's constructor.
     */
    private final MailViewConfig mailViewConfig = new MailViewConfig(false, "", "", false, false, "", "", "", false,
            Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
            new MailViewConfig.MailViewRule(false, Collections.emptyList(), Collections.emptyList()));
    /**
     * Every collection is empty and immutable, both flags are false and the filter is ALL; built
     * once and returned by getMerchantsConfig on each call.
     */
    private final MerchantsConfig merchantsConfig = new MerchantsConfig(Collections.emptySet(), false, false, "",
            MerchantsFilter.ALL, Collections.emptySet(), Collections.emptySet(), Collections.emptySet(),
            Collections.emptyList());

    @Override
    public String getSupportUrl() {
        // Empty string rather than null, as with every URL getter in this class, so string methods
        // on the result don't throw a NullPointerException.
        return "";
    }

    @Override
    public boolean isAccountSwitcherEnabled() {
        // One of the switches that return true; the others are the address book, background sync,
        // contacts, edit mode, folder sync, notifications, push, smart replies, the account
        // manager, performance monitoring and the mass operations toolbar.
        return true;
    }

    @Override
    public ToggleConfig getToggleConfig() {
        // Null, like every section object this class doesn't build; reading from the result
        // without a null check throws.
        return null;
    }

    @Override
    public boolean isAdvancedSearchEnabled() {
        return false;
    }

    @Override
    public Portal getPortal() {
        return null;
    }

    @Override
    public PatternsConfig getPatternsConfig() {
        return null;
    }

    @Override
    public LicenseAgreementConfig getLicenseAgreementConfig() {
        return null;
    }

    @Override
    public List<TemplateConfig> getTemplateConfigs() {
        // Collections.emptyList() returns one shared immutable list, so callers can iterate it
        // without a null check but can't add to it.
        return Collections.emptyList();
    }

    @Override
    public boolean isAddressBookEnabled() {
        return true;
    }

    @Override
    public boolean isAttachPreviewEnabled() {
        return false;
    }

    @Override
    public List<github.ankushsachdeva.emojicon.emoji.Emojicon> getEmojicons() {
        // The emoji type comes from an external library; this configuration supplies none.
        return Collections.emptyList();
    }

    @Override
    public List<Pair<ConfigurationType, ConfigurationDto>> getConfigurationDtos() {
        return Collections.emptyList();
    }

    @Override
    public AppUpdateConfig getAppUpdateConfig() {
        return null;
    }

    @Override
    public BadgeConfig getBadgeConfig() {
        return null;
    }

    @Override
    public boolean isBackgroundSyncEnabled() {
        return true;
    }

    @Override
    public FeatureFlags getFeatureFlags() {
        return null;
    }

    @Override
    public boolean isBarcodeScannerEnabled() {
        return false;
    }

    @Override
    public ContentFilter getContentFilter() {
        return null;
    }

    @Override
    public Pattern getEmailPattern() {
        // The platform's ready-made address pattern; Pattern objects are immutable, so the same
        // one serves every caller.
        return android.util.Patterns.EMAIL_ADDRESS;
    }

    @Override
    public TransactionCategories getTransactionCategories() {
        return null;
    }

    @Override
    public int getCacheSize() {
        // 50 × 1024 × 1024 = 52,428,800, well inside int range, so the int product doesn't
        // overflow.
        return 50 * 1024 * 1024;
    }

    @Override
    public List<ContentEntry> getContentEntries() {
        return Collections.emptyList();
    }

    @Override
    public List<PatternConfig> getPatternConfigs() {
        return Collections.emptyList();
    }

    @Override
    public GroupsConfig getGroupsConfig() {
        return null;
    }

    @Override
    public boolean isCalendarEnabled() {
        return false;
    }

    @Override
    public PatternListConfig getPatternListConfig() {
        return null;
    }

    @Override
    public List<LowerCaseName> getLowerCaseNames() {
        return Collections.emptyList();
    }

    @Override
    public TwoStepAuth getTwoStepAuth() {
        return null;
    }

    @Override
    public Map<BarPlace, ActionMenuConfig> getActionMenuConfigs() {
        return Collections.emptyMap();
    }

    @Override
    public boolean isCallsEnabled() {
        // Off even though callsConfig still lists a domain; the flag and the section are returned
        // independently.
        return false;
    }

    @Override
    public AmpConfig getAmpConfig() {
        return null;
    }

    @Override
    public PairFlags getPairFlags() {
        return null;
    }

    @Override
    public String getHelpUrl() {
        return "";
    }

    @Override
    public boolean isCategoriesEnabled() {
        return false;
    }

    @Override
    public boolean isCleanMasterEnabled() {
        return false;
    }

    @Override
    public OperationPair getListOperations() {
        return null;
    }

    @Override
    public boolean isContactsEnabled() {
        return true;
    }

    @Override
    public boolean isContactsSyncEnabled() {
        return false;
    }

    @Override
    public ru.pelraro.config.FastReplyConfiguration getFastReplyConfiguration() {
        // A new object on each call, with the bubble action OPEN_EDIT rather than APPEND or SEND.
        return new FastReplyConfiguration(BubbleAction.OPEN_EDIT);
    }

    @Override
    public boolean isDarkThemeEnabled() {
        return false;
    }

    @Override
    public boolean isDebugMenuEnabled() {
        return false;
    }

    @Override
    public MailViewConfig getMailViewConfig() {
        return mailViewConfig;
    }

    @Override
    public boolean isDeepLinksEnabled() {
        return false;
    }

    @Override
    public boolean isDraftsSyncEnabled() {
        return false;
    }

    @Override
    public CategoryChangeBehavior getCategoryChangeBehavior() {
        return null;
    }

    @Override
    public DKIMWarning getDkimWarning() {
        return null;
    }

    @Override
    public List<TaxiPlateConfig> getTaxiPlateConfigs() {
        return Collections.emptyList();
    }

    @Override
    public RefreshConfig getRefreshConfig() {
        return null;
    }

    @Override
    public boolean isEditModeEnabled() {
        return true;
    }

    @Override
    public long getSyncInterval() {
        // 15 × 60 = 900 in int, then × 1000L in long gives 900,000, which is fifteen minutes in
        // milliseconds.
        return 15 * 60 * 1000L;
    }

    @Override
    public WebConfig getWebConfig() {
        return null;
    }

    @Override
    public CounterConfig getCounterConfig() {
        return null;
    }

    @Override
    public SyncTimeouts getSyncTimeouts() {
        return null;
    }

    @Override
    public RedesignPaymentPlatesConfig getRedesignPaymentPlatesConfig() {
        return null;
    }

    @Override
    public BooleanHolder getBooleanHolder() {
        return null;
    }

    @Override
    public OperationPair getThreadOperations() {
        return null;
    }

    @Override
    public boolean isFiltersEnabled() {
        return false;
    }

    @Override
    public boolean isFingerprintEnabled() {
        return false;
    }

    @Override
    public SwitchFlags getSwitchFlags() {
        return null;
    }

    @Override
    public ConnectionClassConfig getConnectionClassConfig() {
        return null;
    }

    @Override
    public Set<String> getHosts() {
        return Collections.emptySet();
    }

    @Override
    public List<Pattern> getUrlPatterns() {
        return Collections.emptyList();
    }

    @Override
    public ViewConfig getViewConfig() {
        return null;
    }

    @Override
    public boolean isFoldersSyncEnabled() {
        return true;
    }

    @Override
    public ru.pelraro.config.FeatureSettings getFeatureSettings() {
        return null;
    }

    @Override
    public boolean isGalleryEnabled() {
        return false;
    }

    @Override
    public int getMaxAttachments() {
        return 100;
    }

    @Override
    public boolean isGeoEnabled() {
        return false;
    }

    @Override
    public boolean isImageProxyEnabled() {
        return false;
    }

    @Override
    public boolean isInAppReviewEnabled() {
        return false;
    }

    @Override
    public int getMaxRecipients() {
        return 100;
    }

    @Override
    public MarusiaConfig getMarusiaConfig() {
        return null;
    }

    @Override
    public boolean isLabelsEnabled() {
        return false;
    }

    @Override
    public boolean isLinksPreviewEnabled() {
        return false;
    }

    @Override
    public long getCacheLifetime() {
        // 7 × 24 × 60 × 60 = 604,800 in int, then × 1000L gives 604,800,000, seven days in
        // milliseconds; even the whole product would fit in an int.
        return 7 * 24 * 60 * 60 * 1000L;
    }

    @Override
    public ListConfig getListConfig() {
        return null;
    }

    @Override
    public List<RuleConfig> getRuleConfigs() {
        return Collections.emptyList();
    }

    @Override
    public String getFeedbackUrl() {
        return "";
    }

    @Override
    public boolean isMailCleanerEnabled() {
        return false;
    }

    @Override
    public OperationPair getSearchOperations() {
        return null;
    }

    @Override
    public String getPromoUrl() {
        return "";
    }

    @Override
    public EditModeTutorial getEditModeTutorial() {
        return null;
    }

    @Override
    public AddressBookConfig getAddressBookConfig() {
        return addressBookConfig;
    }

    @Override
    public AccountsConfig getAccountsConfig() {
        return null;
    }

    @Override
    public boolean isMetaThreadsEnabled() {
        return false;
    }

    @Override
    public String getMarketUrl() {
        return "";
    }

    @Override
    public boolean isNewsEnabled() {
        return false;
    }

    @Override
    public boolean isNotificationsEnabled() {
        return true;
    }

    @Override
    public Map<String, String> getParameters() {
        return Collections.emptyMap();
    }

    @Override
    public Pattern getPhonePattern() {
        // The platform's phone number pattern, shared the same way as the one from
        // getEmailPattern.
        return android.util.Patterns.PHONE;
    }

    @Override
    public boolean isOfflineModeEnabled() {
        return false;
    }

    @Override
    public boolean isPaymentsEnabled() {
        return false;
    }

    @Override
    public boolean isPinCodeEnabled() {
        return false;
    }

    @Override
    public boolean isPortalEnabled() {
        return false;
    }

    @Override
    public DarkThemeConfig getDarkThemeConfig() {
        return darkThemeConfig;
    }

    @Override
    public boolean isPrefetchEnabled() {
        return false;
    }

    @Override
    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public List<PayFromLetterPlate> getPayFromLetterPlates() {
        return Collections.emptyList();
    }

    @Override
    public boolean isQuickActionsEnabled() {
        // Off, independently of getQuickActionsTutorial, whose own isEnabled returns true.
        return false;
    }

    @Override
    public CallsConfig getCallsConfig() {
        return callsConfig;
    }

    @Override
    public List<AccountSettingsItem> getAccountSettingsItems() {
        return Collections.emptyList();
    }

    @Override
    public boolean isReadReceiptsEnabled() {
        return false;
    }

    @Override
    public MailsListAttachPreviewsConfig getMailsListAttachPreviewsConfig() {
        return null;
    }

    @Override
    public MailAppConfig getMailAppConfig() {
        return null;
    }

    @Override
    public String getRegistrationUrl() {
        return "";
    }

    @Override
    public boolean isRemindersEnabled() {
        return false;
    }

    @Override
    public PromoPlateConfig getPromoPlateConfig() {
        return null;
    }

    @Override
    public NotificationSmartReplies getNotificationSmartReplies() {
        return null;
    }

    @Override
    public List<ru.pelraro.config.ConfigEntry> getConfigEntries() {
        return Collections.emptyList();
    }

    @Override
    public boolean isSearchSuggestsEnabled() {
        return false;
    }

    @Override
    public ToMyselfMetaThreadConfig getToMyselfMetaThreadConfig() {
        // Built anew on each call, with its one flag true.
        return new ToMyselfMetaThreadConfig(true);
    }

    @Override
    public MetaThreadStatus getMetaThreadStatus(String account) {
        // The account argument is never read, so every account, null included, gets USE_UI_FLAG.
        return MetaThreadStatus.USE_UI_FLAG;
    }

    @Override
    public SessionConfig getSessionConfig() {
        return null;
    }

    @Override
    public List<String> getAccountManagerTypesForSignInSuggests() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getDomainsForSignInSuggests() {
        return Collections.emptyList();
    }

    @Override
    public Map<String, Pattern> getTrustedUrls() {
        // Empty immutable map: get() returns null for any key.
        return Collections.emptyMap();
    }

    @Override
    public List<PayFromLetterPlate> getAvailablePayFromLetterPlates() {
        return Collections.emptyList();
    }

    @Override
    public boolean isSendLaterEnabled() {
        return false;
    }

    @Override
    public boolean isSmartRepliesEnabled() {
        // Smart replies are on; getFastReplyConfiguration supplies the bubble action, while
        // getNotificationSmartReplies returns null.
        return true;
    }

    @Override
    public boolean isSnoozeEnabled() {
        return false;
    }

    @Override
    public long getRefreshInterval() {
        // 60 × 1000L = 60,000, one minute in milliseconds and a fifteenth of getSyncInterval's
        // 900,000.
        return 60 * 1000L;
    }

    @Override
    public boolean isSpamReportEnabled() {
        return false;
    }

    @Override
    public boolean isStickersEnabled() {
        return false;
    }

    @Override
    public Collection<DrawableResEntry> getDrawableResEntries() {
        return Collections.emptyList();
    }

    @Override
    public boolean isAccountManagerEnabled() {
        return true;
    }

    @Override
    public boolean isInternetRuRegistrationEnabled() {
        return false;
    }

    @Override
    public boolean isInternetRuSecurityEnabled() {
        return false;
    }

    @Override
    public boolean isSmartLockEnabled() {
        return false;
    }

    @Override
    public int getMaxThreadSize() {
        // The same 100 as getMaxAttachments and getMaxRecipients, each a separate literal, so
        // changing one doesn't change the others.
        return 100;
    }

    @Override
    public ThreadViewActionMode getThreadViewActionMode() {
        return null;
    }

    @Override
    public boolean isSwipeActionsEnabled() {
        return false;
    }

    @Override
    public boolean isTaxiPlateEnabled() {
        return false;
    }

    @Override
    public String getTermsUrl() {
        return "";
    }

    @Override
    public boolean isThreadsEnabled() {
        return false;
    }

    @Override
    public RefreshWebViewState getRefreshWebViewState() {
        return null;
    }

    @Override
    public OperationPair getFolderOperations() {
        return null;
    }

    @Override
    public boolean isTranslateEnabled() {
        return false;
    }

    @Override
    public PaymentCenterSettings getPaymentCenterSettings() {
        return null;
    }

    @Override
    public Collection<Plate> getPlates() {
        return Collections.emptyList();
    }

    @Override
    public ThreadFlags getThreadFlags() {
        return null;
    }

    @Override
    public Map<String, InternalApiHandler> getInternalApiHandlers() {
        return Collections.emptyMap();
    }

    @Override
    public int getMaxUploadSize() {
        // 25 × 1024 × 1024 = 26,214,400, exactly half of getCacheSize's 52,428,800.
        return 25 * 1024 * 1024;
    }

    @Override
    public PlatesConfig getPlatesConfig() {
        return null;
    }

    @Override
    public AccountInfo getAccountInfo() {
        return null;
    }

    @Override
    public boolean isUnsubscribeEnabled() {
        return false;
    }

    @Override
    public Collection<StringResEntry> getStringResEntries() {
        return Collections.emptyList();
    }

    @Override
    public boolean isVoiceInputEnabled() {
        return false;
    }

    @Override
    public String getWebmailUrl() {
        return "";
    }

    @Override
    public boolean isWebViewDebugEnabled() {
        return false;
    }

    @Override
    public boolean isWidgetEnabled() {
        return false;
    }

    @Override
    public EnabledFlags getEnabledFlags() {
        return null;
    }

    @Override
    public List<PackageCheckerItem> getPackageCheckerItems() {
        return Collections.emptyList();
    }

    @Override
    public WelcomeConfig getWelcomeConfig() {
        return null;
    }

    @Override
    public boolean isAdsEnabled() {
        return false;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public FolderTimeMap getFolderTimeMap() {
        return null;
    }

    @Override
    public String getBannerUrl() {
        return "";
    }

    @Override
    public boolean isAntispamEnabled() {
        return false;
    }

    @Override
    public IntLimits getIntLimits() {
        return null;
    }

    @Override
    public List<Long> getFolderIds() {
        return Collections.emptyList();
    }

    @Override
    public int getRetryCount() {
        return 3;
    }

    @Override
    public String getAuthUrl() {
        return "";
    }

    @Override
    public boolean isAutoCompleteEnabled() {
        return false;
    }

    @Override
    public boolean isAvatarsEnabled() {
        return false;
    }

    @Override
    public Pattern getUrlPattern() {
        // The platform's web URL pattern, a separate getter from getUrlPatterns, which returns an
        // empty list.
        return android.util.Patterns.WEB_URL;
    }

    @Override
    public String getCloudUrl() {
        return "";
    }

    @Override
    public String getContactsUrl() {
        return "";
    }

    @Override
    public List<MailItemTransactionCategory> getMailItemTransactionCategories() {
        return Collections.emptyList();
    }

    @Override
    public boolean isBannersEnabled() {
        return false;
    }

    @Override
    public int getPageSize() {
        return 60;
    }

    @Override
    public String getDefaultDomain() {
        // The same domain literal as in callsConfig's list, kept as a separate string.
        return "pelraro.ru";
    }

    @Override
    public FeatureToggle getFeatureToggle() {
        return null;
    }

    @Override
    public GibddPlateSkin getGibddPlateSkin() {
        return null;
    }

    @Override
    public int getPrefetchCount() {
        // Returned even though isPrefetchEnabled returns false; the two getters are independent.
        return 10;
    }

    @Override
    public boolean isBlockSenderEnabled() {
        return false;
    }

    @Override
    public String getLandingUrl() {
        return "";
    }

    @Override
    public String getMarketingUrl() {
        return "";
    }

    @Override
    public long getSessionTimeout() {
        // 24 × 60 × 60 × 1000L = 86,400,000, one day in milliseconds.
        return 24 * 60 * 60 * 1000L;
    }

    @Override
    public List<PromoFeatureConfig> getPromoFeatureConfigs() {
        return Collections.emptyList();
    }

    @Override
    public boolean isBonusEnabled() {
        return false;
    }

    /** The quick actions tutorial is on, in its first design. */
    @Override
    public QuickActionsTutorial getQuickActionsTutorial() {
        // An anonymous class created on each call; as an inner class it holds a reference to this
        // DefaultConfiguration.
        return new QuickActionsTutorial() {
            @Override
            public int getShowCount() {
                // A count of 1, paired with isEnabled returning true below.
                return 1;
            }

            @Override
            public DesignName getDesignName() {
                return DesignName.MIDDLE_SWIPE_WITH_BACKGROUND;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
    }

    @Override
    public boolean isCardsEnabled() {
        return false;
    }

    @Override
    public List<PromoConfig> getPromoConfigs() {
        return Collections.emptyList();
    }

    @Override
    public boolean isCloudEnabled() {
        return false;
    }

    @Override
    public IntRange getIntRange() {
        return null;
    }

    @Override
    public List<String> getSupportedSchemes() {
        return Collections.emptyList();
    }

    @Override
    public PairLists getPairLists() {
        return null;
    }

    @Override
    public boolean isCollectorsEnabled() {
        return false;
    }

    @Override
    public CacheConfig getCacheConfig() {
        return null;
    }

    @Override
    public boolean isCompactModeEnabled() {
        return false;
    }

    @Override
    public GeneralConfig getGeneralConfig() {
        return null;
    }

    @Override
    public CategoryGroups getCategoryGroups() {
        return null;
    }

    @Override
    public AdsManagement getAdsManagement() {
        return null;
    }

    @Override
    public Collection<SoundKey> getSoundKeys() {
        return Collections.emptyList();
    }

    @Override
    public boolean isConfirmDeleteEnabled() {
        return false;
    }

    @Override
    public MerchantsConfig getMerchantsConfig() {
        return merchantsConfig;
    }

    @Override
    public boolean isPerformanceMonitoringEnabled() {
        return true;
    }

    @Override
    public boolean isPrivacyEnabled() {
        return false;
    }

    /**
     * Built on each call: 500 × 1024 = 512,000 and 100 × 1024 = 102,400, and Collections.singleton
     * gives an immutable one-key set.
     */
    @Override
    public TechStatConfig getTechStatConfig() {
        // the fragments' states are counted one by one, so their key is left out of the activity's own
        return new TechStatConfig(500 * 1024, 100 * 1024, Collections.singleton("android:support:fragments"), true, false);
    }

    @Override
    public boolean isMassOperationsToolbarEnabled() {
        return true;
    }

    @Override
    public MetaThreadToolbarConfig getMetaThreadToolbarConfig() {
        // A new mutable HashSet of the four ids on each call, so a caller that edits it changes
        // only its own set; Arrays.asList boxes the long literals to Long.
        return new MetaThreadToolbarConfig(new java.util.HashSet<>(java.util.Arrays.asList(500100L, 500101L, 500102L, 500103L)));
    }

    @Override
    public SearchConfig getSearchConfig() {
        // Both flags are false; a new instance on each call, like getAppearanceConfig's below,
        // which has both flags true.
        return new SearchConfig(false, false);
    }

    @Override
    public AppearanceConfig getAppearanceConfig() {
        return new AppearanceConfig(true, true);
    }

    @Override
    public boolean isMySelfSuggestEnabled() {
        // Off, as are both flags of emailToMySelfSuggestionsConfig.
        return false;
    }

    @Override
    public UsersLastSeenConfig getUsersLastSeenConfig() {
        // Returns the field built at construction, so every call gives the same object; the same
        // holds for the two getters below.
        return usersLastSeenConfig;
    }

    @Override
    public MySelfEmailsConfig getMySelfEmailsConfig() {
        return mySelfEmailsConfig;
    }

    @Override
    public EmailToMySelfSuggestionsConfig getEmailToMySelfSuggestionsConfig() {
        return emailToMySelfSuggestionsConfig;
    }
}
