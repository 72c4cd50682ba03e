/*
 * Abstract host screen for the login flow, swapping login fragments in one container over a back
 * stack. handleIntent reads the intent extras to pick the first screen, and MessageHandler turns
 * each incoming message into a screen change or passes a result to the current login fragment.
 * Activity results either finish with RESULT_OK, schedule a restart to the service chooser for the
 * next onResume, or are forwarded to the fragment that asked. Subclasses supply the concrete
 * screens through the abstract create methods. Fragments are added with a back-stack name equal to
 * their tag, and getTopFragment depends on that.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vk.auth.main.VkSilentTokenExchanger;
import com.vk.silentauth.SilentAuthInfo;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.R;
import ru.pelraro.auth.Authenticator.Type;
import ru.pelraro.auth.EmailServiceResources.MailServiceResources;
import ru.pelraro.auth.request.MailServerParameters;
import ru.pelraro.auth.request.VkTokenRequest;
import ru.pelraro.auth.request.VkTokenSilentRequest;
import ru.pelraro.auth.AuthSession;
import ru.pelraro.auth.webview.NativeAuthFragment;
import ru.pelraro.auth.webview.VkConnectAuthResult;
import ru.pelraro.auth.webview.WebAuthFragment;
import ru.pelraro.auth.webview.WebAuthResult;
import ru.pelraro.auth.webview.WebConfirmFragment;
import ru.pelraro.auth.webview.WebLoginFragment;
import ru.pelraro.auth.webview.WebRegistrationFragment;
import ru.pelraro.auth.webview.WebVerifyFragment;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContextProvider;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ObservableFuture;
import ru.pelraro.registration.ui.DoregistrationFragment;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel= Level.D, logTag="LoginActivity")
public abstract class LoginActivity extends BaseAuthActivity implements LoginSuggestFragment.SuggestListener, LoginSuggestFragment.SuggestHost, LoginScreenHost, WelcomeScreen.Host, RegistrationHost, BindEmailHost, AccountTypeHost, ScreenNameProvider {

    private static final Log log = Log.getLog(LoginActivity.class);
    /**
     * Set by onActivityResult and consumed in onResume, so the restart to the chooser runs once
     * the activity is resumed rather than inside the result callback.
     */
    private boolean needsRestart;
    protected LoginPresenter presenter;
    // false while the whole back stack is being popped
    private boolean stateSaveAllowed = true;
    /**
     * Recorded by showLoginFragment and added to the args in onAuthSucceeded. It stays null if no
     * login fragment was shown by this instance.
     */
    private String emailServiceType;

    private void startAppAuth(Bundle args) {
        this.createAppAuthDelegate(args).startAuth(this);
    }

    private void startVkConnect() {
        // The exchanger is registered before the flow starts so that AuthSession already holds it
        // while the flow runs.
        this.registerSilentAuth();
        this.createVKConnectDelegate().startAuth();
    }

    private void popAllBackStack() {
        FragmentManager manager = this.getSupportFragmentManager();
        // isStateSaveAllowed reports this flag, so anything that queries it during the pops sees
        // false.
        this.stateSaveAllowed = false;

        // popBackStackImmediate removes one entry per call and runs synchronously, so the count
        // falls by one each pass until it reaches 0.
        while(manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }

        this.stateSaveAllowed = true;
    }

    private void clearAccountExtras() {
        // The extras are overwritten rather than removed. Later reads get empty or false values,
        // which handleIntent's TextUtils.isEmpty checks and isOAuthType treat as absent.
        this.getIntent().putExtra("mailru_accountType", "");
        this.getIntent().putExtra("add_account_login", "");
        this.getIntent().putExtra("is_login_existing_account", false);
    }

    /**
     * Only "LOGIN_TO_MYCOM_DOMAIN" selects the SMS action. A null or any other service falls to
     * the default login action, and the package restricts which app receives the intent.
     */
    static Intent buildLoginIntent(String service, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        if(service != null && service.equals("LOGIN_TO_MYCOM_DOMAIN")) {
            intent.setAction("com.my.auth.LOGIN_SMS");
        } else {
            intent.setAction("ru.pelraro.auth.LOGIN");
        }

        return intent;
    }

    private String getLoginFragmentTag() {
        return this.getString(R.string.login_suggest_fragment_tag);
    }

    @Keep
    private String getExtraFrom() {
        Bundle args = this.getIntent().getExtras();
        // Returns null when the intent has no extras or lacks the key. The value only feeds the
        // loginView analytics call.
        return args != null && args.containsKey("extra_login_from") ? args.getString("extra_login_from") : null;
    }

    private Fragment getInitialFragment() {
        Fragment fragment = this.getServiceChooserFragment();
        // An existing chooser found by tag is reused, so a second instance is not created.
        return fragment == null ? this.createServiceChooserFragment() : fragment;
    }

    private boolean isOAuthType(String accountType) {
        // equals is called on the constant, so a null accountType simply yields false.
        return Type.OUTLOOK_OAUTH.toString().equals(accountType) || Type.YAHOO_OAUTH.toString().equals(accountType) || Type.YANDEX_OAUTH.toString().equals(accountType);
    }

    /**
     * The account extras move from the intent into the fragment's arguments and are then cleared.
     * A later handleIntent or reloadLogin on the same intent therefore does not route to that
     * account again. EMAIL_SERVICE_TYPE is not cleared.
     */
    private void showLoginFragment(Fragment fragment, String domain, boolean animate) {
        this.emailServiceType = domain;
        Bundle args = new Bundle();
        args.putString("EMAIL_SERVICE_TYPE", domain);
        BundleUtils.copyString(args, this.getIntent().getExtras(), "mailru_accountType");
        BundleUtils.copyString(args, this.getIntent().getExtras(), "add_account_login");
        BundleUtils.copyBoolean(args, this.getIntent().getExtras(), "is_login_existing_account");
        BundleUtils.copyExtra(args, this.getIntent().getExtras(), "proxy_auth_restore_params");
        fragment.setArguments(args);
        this.clearAccountExtras();
        this.showFragmentAnimated(fragment, animate);
    }

    private void restartLogin() {
        // The back stack is emptied first and only then is the container replaced by the chooser,
        // so no stacked login screen stays above it.
        this.popAllBackStack();
        this.resetToServiceChooser();
        AuthAnalytics.from(this.getApplicationContext()).loginView(this.getExtraFrom());
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Suggest request codes go to the suggest fragment, which lives in its own container. All
        // other codes go to the top login fragment, and the result is dropped if that fragment is
        // missing.
        Fragment fragment = LoginSuggestFragment.isSuggestRequestCode(requestCode) ? this.getLoginSuggestFragment() : this.getTopFragment();
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void registerSilentAuth() {
        AuthSession.setTokenExchanger(silentExchanger(this.getApplicationContext()));
    }

    // Built apart from the screen: the session keeps the exchanger, and with it no closed screen.
    private static AuthSession.TokenExchanger silentExchanger(Context context) {
        // The anonymous exchanger captures only the application context passed in.
        return new AuthSession.TokenExchanger() {
            @Override
            public ObservableFuture<VkSilentTokenExchanger.Result> exchange(SilentAuthInfo authInfo) {
                // OAuth params for the MAIL_RU account type are resolved again on each exchange.
                OAuthClientParams oAuthParams = AuthConfig.get().getConfiguration().getOAuthParamsFactory()
                        .create(Authenticator.ValidAccountTypes.MAIL_RU.getValue(), context);

                // The silent-auth token and uuid are wrapped in a VkConnectAuthResult and handed
                // to the command together with the client id and scope.
                Command vkTokenSilentRequest = new VkTokenSilentRequest(context, new VkConnectAuthResult(null, authInfo.getToken(), authInfo.getUuid(), 0), oAuthParams.getClientId(), oAuthParams.getScope());
                ObservableFuture.Mapper<CommandStatus, VkSilentTokenExchanger.Result> mapper = (status) -> {
                    // A Success result needs an OK status, data present, and that data being a
                    // TokenResult. Every other outcome drops through to the single Error below.
                    if (status instanceof CommandStatus.OK && status.hasData() && status.getData() instanceof VkTokenRequest.TokenResult) {
                        VkTokenRequest.TokenResult result = (VkTokenRequest.TokenResult) status.getData();
                        // The token reaches AuthSession whenever a TokenResult arrives, even when
                        // the user id is 0 and the mapper goes on to return Error.
                        AuthSession.onTokenReceived(result);
                        if (result.getVkUserId() != 0) {
                            return new VkSilentTokenExchanger.Result.Success(result.getVkToken(), result.getVkUserId());
                        }
                    }

                    return new VkSilentTokenExchanger.Result.Error(null, null, true);
                };
                // The command runs on the default context, and the mapper converts its final
                // status into the exchanger's result type.
                return vkTokenSilentRequest.execute(CommandContextProvider.getDefault()).map(mapper);
            }

        };
    }

    protected void startGoogleDomainLogin() {
        this.showLoginFragment(this.createGoogleFragment(), "LOGIN_TO_GOOGLE_DOMAIN", true);
    }

    protected void showChooserFragment() {
        this.showServiceChooserFragment();
    }

    protected void openNativeOrWebLogin(Bundle args) {
        // A missing "use_native" key counts as true, so the native fragment is the default.
        if(args.getBoolean("use_native", true)) {
            this.showFragmentWithArgs(new NativeAuthFragment(), args);
        } else {
            this.startAppAuth(args);
        }

    }

    public void loginWithResources(MailServiceResources resources) {
        // The three domain checks run before the switch, so a resource matching one of them never
        // reaches it. Among the rest, MYCOM and GOOGLE have their own paths and everything else
        // goes to loginWithService with animation.
        if(resources.isMicrosoftDomain(this)) {
            this.loginMicrosoft2(resources);
        } else if(resources.isYahooDomain()) {
            this.loginYahoo2();
        } else if(resources.isYandexDomain()) {
            this.loginYandex2();
        } else {
            switch(resources) {
                case MYCOM:
                    this.loginMycom();
                    break;
                case GOOGLE:
                    this.loginGoogle2();
                    break;
                default:
                    this.loginWithService(resources.getService(), true);
                    break;
            }
        }

    }

    public void showServiceChooserFragment() {
        Fragment fragment = this.getInitialFragment();
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.login_fragment_container, fragment, "service_chooser_fragment_tag");
        // The chooser is committed synchronously with no back-stack entry, making it the base of
        // the container. Committing is allowed even after the state has been saved.
        transaction.commitNowAllowingStateLoss();
    }

    protected void showMailRuLogin(Bundle args) {
        MailServiceResources serviceDomain = MailServiceResources.MAILRU;
        String service = serviceDomain.getService();
        Fragment fragment = this.createServiceFragment(service);
        fragment.setArguments(args);
        this.showFragment(fragment);
    }

    public void showWebAuth(Bundle args) {
        this.showFragmentWithArgs(new WebAuthFragment(), args);
    }

    protected void showWebLogin(Bundle args) {
        this.showFragmentWithArgs(new WebLoginFragment(), args);
    }

    public void showFragment(Fragment fragment) {
        this.showFragmentAnimated(fragment, true);
    }

    public void showFragmentWithArgs(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        this.showFragment(fragment);
    }

    protected void showWebConfirm(Bundle args) {
        this.showFragmentWithArgs(new WebConfirmFragment(), args);
    }

    public void showFragmentAnimated(Fragment fragment, boolean animate) {
        this.showLoginFragmentAnimated(fragment, animate, true);
    }

    protected void showWebVerify(Bundle args) {
        this.showFragmentWithArgs(new WebVerifyFragment(), args);
    }

    public void showLoginFragmentAnimated(Fragment fragment, boolean withAnimation, boolean addToBackStack) {
        // Every login screen uses this one name as both tag and back-stack name, which lets
        // getTopFragment map the top entry back to a fragment.
        String backStackName = "login_fragment_tag";
        this.replaceFragment(fragment, withAnimation, addToBackStack, backStackName);
    }

    @Override
    public boolean showServiceChooserIfNeeded() {
        // A missing "skip_service_chooser" extra reads as false, so the chooser is shown by
        // default.
        boolean showChooser = !this.getIntent().getBooleanExtra("skip_service_chooser", false);
        if(showChooser) {
            this.showChooserFragment();
            // The suggest panel is only added together with the chooser.
            this.addLoginSuggest(R.id.login_suggest_container);
        }

        return showChooser;
    }

    public void replaceFragment(Fragment fragment, boolean withAnimation, boolean addToBackStack, String tag) {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if(withAnimation) {
            // Without animation the enter and exit animations are turned off but the pop
            // animations are kept, so going back still animates.
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        } else {
            transaction.setCustomAnimations(0, 0, R.anim.pop_enter, R.anim.pop_exit);
        }

        transaction.replace(R.id.login_fragment_container, fragment, tag);
        if(addToBackStack) {
            // The back-stack name equals the tag, and getTopFragment depends on that equality.
            transaction.addToBackStack(tag);
        }

        // The commit is asynchronous and may run after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    public void showServiceChooserDefault() {
        this.showServiceChooser(true, true);
    }

    public void showServiceChooser(boolean animate, boolean addToBackStack) {
        Fragment fragment = this.getInitialFragment();
        this.replaceFragment(fragment, animate, addToBackStack, "service_chooser_fragment_tag");
    }

    protected void startSettingsFlow() {
        new LoginSuggestController(this.getLoginSuggestFragment(), this.getSettings()).apply();
    }

    protected DoregistrationFragment createDoregistrationFragment() {
        return new DoregistrationFragment();
    }

    protected abstract Fragment createBindFragment();

    protected abstract Fragment createGoogleFragment();

    protected abstract Fragment createServiceFragment(String service);

    protected abstract LoginSuggestFragment createLoginSuggestFragment();

    protected abstract Fragment createMicrosoftFragment();

    protected abstract Fragment createMycomFragment();

    protected LoginPresenter createPresenter() {
        return new LoginPresenterImpl(this, this);
    }

    protected abstract ServiceChooserFragment createServiceChooserFragment();

    @Override
    public void onSuggestShown() {}

    @Override
    public void reloadLogin() {
        this.showServiceChooserIfNeeded();
        // Routing runs again on the current intent, whose account extras may already have been
        // cleared by showLoginFragment.
        this.handleIntent(this.getIntent());
    }

    @Override
    public Fragment getBindEmailFragment() {
        return this.getSupportFragmentManager().findFragmentByTag("bind_email_tag");
    }

    protected Fragment createWebRegistration() {
        return new WebRegistrationFragment();
    }

    @Override
    public boolean isMoveToRegistration() {
        return this.getIntent().getBooleanExtra("move_to_reg_params", false);
    }

    public Fragment getTopFragment() {
        FragmentManager manager = this.getSupportFragmentManager();
        // With 3 entries this is index 2. With an empty stack it is -1, and the chooser is
        // returned.
        int topBackStackEntry = manager.getBackStackEntryCount() - 1;
        if(topBackStackEntry < 0) {
            return this.getServiceChooserFragment();
        } else {
            FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(topBackStackEntry);
            String fragmentTag = backStackEntry.getName();
            Fragment fragment = manager.findFragmentByTag(fragmentTag);
            // If no fragment carries the entry's name, the chooser is used instead.
            if(fragment == null) {
                fragment = this.getServiceChooserFragment();
            }

            return fragment;
        }
    }

    @Override
    protected boolean checkAccountAlreadyLogin(String account) {
        // While an AuthSession is in progress, the already-logged-in check is skipped and reports
        // false.
        return AuthSession.isInProgress() ? false : super.checkAccountAlreadyLogin(account);
    }

    @Override
    public void handleIntent(Intent intent) {
        // setIntent comes first so that clearAccountExtras and showLoginFragment, which read
        // getIntent, act on this intent.
        this.setIntent(intent);
        String emailServiceType = intent.getStringExtra("EMAIL_SERVICE_TYPE");
        String accountType = intent.getStringExtra("mailru_accountType");
        String login = intent.getStringExtra("add_account_login");
        boolean registerNewMycomAccount = intent.getBooleanExtra("REGISTER_NEW_MYCOM_ACCOUNT", false);
        boolean skipServiceChooser = intent.getBooleanExtra("skip_service_chooser", false);
        // The first match wins. A non-OAuth account type with a service type and either a login or
        // the skip flag goes to loginWithService without animation. An OAuth type with a login or
        // the skip flag opens the web view. Any other non-empty account type becomes
        // "LOGIN_TO_OTHER_DOMAIN". Otherwise only the extras are cleared.
        if("LOGIN_TO_MYCOM_DOMAIN".equals(emailServiceType) || registerNewMycomAccount) {
            this.loginMycom();
        } else if(!this.isOAuthType(accountType) && !TextUtils.isEmpty(emailServiceType) && (!TextUtils.isEmpty(login) || skipServiceChooser)) {
            this.loginWithService(emailServiceType, false);
        } else if(this.isOAuthType(accountType) && (!TextUtils.isEmpty(login) || skipServiceChooser)) {
            this.startWebView(accountType, login);
        } else if(!TextUtils.isEmpty(accountType)) {
            this.loginWithService("LOGIN_TO_OTHER_DOMAIN", false);
        } else {
            this.clearAccountExtras();
        }

    }

    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    public LoginSuggestFragment getLoginSuggestFragment() {
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(this.getLoginFragmentTag());
        // Null when no suggest fragment has been added under this tag.
        return (LoginSuggestFragment)fragment;
    }

    @Override
    protected BaseToolbarActivity.BackPressedCallback findBackPressedCallback() {
        Fragment topFragment = this.getTopFragment();
        return topFragment instanceof BaseToolbarActivity.BackPressedCallback ? (BaseToolbarActivity.BackPressedCallback)topFragment : null;
    }

    protected LoginPresenter getPresenter() {
        // The presenter is created lazily, so onCreate and any earlier caller share one instance.
        if(this.presenter == null) {
            this.presenter = this.createPresenter();
        }

        return this.presenter;
    }

    public Fragment getServiceChooserFragment() {
        return this.getSupportFragmentManager().findFragmentByTag("service_chooser_fragment_tag");
    }

    @Override
    public Fragment getWelcomeFragment() {
        return this.getSupportFragmentManager().findFragmentByTag("login_welcome_fragment_tag");
    }

    boolean hasGoogleAccount() {
        // Checks for accounts of the platform type "com.google" registered on the device.
        Account[] accounts = Authenticator.getAccountManager(this.getApplicationContext()).getAccountsByType("com.google");
        return accounts != null && accounts.length > 0;
    }

    public void addLoginSuggest(int containerId) {
        // The guard stops a second suggest fragment being added, and the controller decides
        // whether one is shown at all.
        if(this.getLoginSuggestFragment() == null) {
            LoginSuggestFragment loginFragment = this.createLoginSuggestFragment();
            if(new LoginSuggestController(loginFragment, this.getSettings()).shouldShow()) {
                FragmentManager manager = this.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                String tag = this.getLoginFragmentTag();
                transaction.add(containerId, loginFragment, tag);
                transaction.commit();
                // Executing pending transactions makes the add take effect now, so an immediate
                // getLoginSuggestFragment finds it.
                manager.executePendingTransactions();
            }
        }

    }

    protected void loginWithService(String domain, boolean animate) {
        Fragment fragment = this.createServiceFragment(domain);
        this.showLoginFragment(fragment, domain, animate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is checked first. For example, request 3466 with result RESULT_OK (-1) or 14
        // finishes the screen, while request 3466 with result 2 is not a success and falls to the
        // restart branch.
        if(this.isSuccessResult(requestCode, resultCode)) {
            this.setResult(RESULT_OK);
            this.finish();
        } else if((requestCode == 192 || requestCode == 3466) && resultCode == 2) {
            this.needsRestart = true;
            // restartLogin logs loginView with this origin, so the restart is reported as coming
            // from "Welcome".
            this.getIntent().putExtra("extra_login_from", "Welcome");
        } else {
            this.dispatchActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onAuthSucceeded(Bundle args) {
        String accountName = args.getString("authAccount");
        // An account that is already logged in is switched to instead of being passed to the base
        // class.
        if(this.getLoginChecker().isAlreadyLoggedIn(this, accountName, this.getAuthDelegate().getAccountType())) {
            this.getAuthDelegate().switchToAccount(accountName, this);
        } else {
            args.putString("EMAIL_SERVICE_TYPE", this.emailServiceType);
            super.onAuthSucceeded(args);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthAnalytics.from(this.getApplicationContext()).loginView(this.getExtraFrom());
        this.setContentView(this.getLayoutId());
        this.initActionBar();
        // The presenter is built through the lazy getter before savedInstanceState is forwarded to
        // it.
        this.presenter = this.getPresenter();
        this.presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onMessageHandle(Message message) {
        super.onMessageHandle(message);
        // The activity's own handler runs first, then the top fragment, if it listens, receives
        // the same message.
        message.accept(new MessageHandler());
        Fragment fragment = this.getTopFragment();
        if(fragment instanceof MessageListener) {
            ((MessageListener)fragment).onMessageHandle(message);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AuthAnalytics.from(this.getApplicationContext()).loginView(this.getExtraFrom());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so each request triggers only one restart.
        if(this.needsRestart) {
            this.needsRestart = false;
            this.restartLogin();
        }

    }

    @Override
    protected void onToolbarBackClicked() {
        hideKeyboard(this);
        FragmentManager manager = this.getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // Pops one entry asynchronously, and finishes the activity when the stack is empty.
        if(count > 0) {
            manager.popBackStack();
        } else {
            this.finish();
        }

    }

    public void loginGoogle2() {
        log.d("loginGoogle()");
        // A device that holds a platform Google account gets the domain login fragment. Otherwise
        // a generic OAUTH authentication starts.
        if(this.shouldLoginViaGoogle()) {
            this.startGoogleDomainLogin();
        } else {
            this.startAuthenticate(null, null, Type.OAUTH);
        }

    }

    protected void loginMicrosoft2(MailServiceResources resources) {
        log.d("loginMicrosoft()");
        String service = resources.getService();
        Fragment fragment = this.createMicrosoftFragment();
        this.showLoginFragment(fragment, service, true);
    }

    @Override
    public String getCurrentAccountType() {
        return this.getAuthDelegate().getAccountType();
    }

    protected void loginMycom() {
        Fragment fragment = this.createMycomFragment();
        this.showLoginFragment(fragment, "LOGIN_TO_MYCOM_DOMAIN", true);
    }

    @Override
    public void switchToAccount(String accountName) {
        log.d("switchToAccount " + accountName);
        super.switchToAccount(accountName);
    }

    protected void loginYahoo2() {
        log.d("loginYahoo()");
        this.startAuthenticate(null, null, Type.YAHOO_OAUTH);
    }

    protected void loginYandex2() {
        log.d("loginYandex()");
        this.startAuthenticate(null, null, Type.YANDEX_OAUTH);
    }

    protected boolean shouldLoginViaGoogle() {
        return this.hasGoogleAccount();
    }

    protected void resetToServiceChooser() {
        this.showServiceChooserFragment();
    }

    @Override
    public boolean isStateSaveAllowed() {
        return this.stateSaveAllowed;
    }

    private boolean isSuccessResult(int requestCode, int resultCode) {
        return (resultCode == RESULT_OK || resultCode == 14) && (requestCode == 3465 || requestCode == 3466);
    }

    @Override
    public String getScreenName() {
        return "SelectService";
    }

    @Override
    public void onSuggestHidden() {}

    /**
     * A new handler is created for each message in onMessageHandle. Each callback either opens one
     * screen or passes a result to the current login fragment.
     */
    private class MessageHandler extends MessageReceiver {
        @Override
        public void showWebConfirm(Message message) {
            Bundle args = message.getBundle();
            LoginActivity.this.showWebConfirm(args);
        }

        @Override
        public void onVkConnect(Message message) {
            LoginActivity.this.startVkConnect();
        }

        @Override
        public void onWebAuthResult(Message message) {
            WebAuthResult result = (WebAuthResult)message.getData();
            LoginActivity.this.getLoginFragment().onWebAuthResult(result);
        }

        @Override
        public void onServerParameters(Message message) {
            MailServerParameters result = (MailServerParameters)message.getData();
            LoginActivity.this.getLoginFragment().onServerParameters(result);
        }

        @Override
        public void showWebLogin(Message message) {
            Bundle args = message.getBundle();
            LoginActivity.this.showWebLogin(args);
        }

        @Override
        public void showBindEmail(Message message) {
            Fragment fragment = LoginActivity.this.createBindFragment();
            fragment.setArguments(message.getBundle());
            // The bind screen uses its own name, "bind_email_tag", as tag and back-stack name, so
            // both getBindEmailFragment and getTopFragment can find it.
            LoginActivity.this.replaceFragment(fragment, true, true, "bind_email_tag");
        }

        @Override
        public void showServiceLogin(Message message) {
            // The message's data must be a MailServiceResources, because it is cast without a
            // check.
            MailServiceResources resources = (MailServiceResources)message.getData();
            LoginActivity.this.loginWithResources(resources);
        }

        @Override
        public void showDoregistration(Message message) {
            LoginActivity.this.showFragmentWithArgs(LoginActivity.this.createDoregistrationFragment(), message.getBundle());
        }

        @Override
        public void showNativeOrAppAuth(Message message) {
            Bundle args = message.getBundle();
            LoginActivity.this.openNativeOrWebLogin(args);
        }

        @Override
        public void showWebVerify(Message message) {
            Bundle args = message.getBundle();
            LoginActivity.this.showWebVerify(args);
        }

        @Override
        public void onVkConnectResult(Message message) {
            VkConnectAuthResult result = (VkConnectAuthResult)message.getData();
            LoginActivity.this.getLoginFragment().onVkConnectResult(result);
        }

        @Override
        public void showWebAuth(Message message) {
            Bundle args = message.getBundle();
            LoginActivity.this.showWebAuth(args);
        }

        @Override
        public void showWebRegistration(Message message) {
            LoginActivity.this.showFragmentWithArgs(LoginActivity.this.createWebRegistration(), message.getBundle());
        }

        @Override
        public void showMailRuLogin(Message message) {
            Bundle args = message.getBundle();
            LoginActivity.this.showMailRuLogin(args);
        }
    }
}
