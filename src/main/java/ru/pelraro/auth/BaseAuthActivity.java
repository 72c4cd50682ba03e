package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ru.pelraro.R;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.MailDataManager;
import ru.pelraro.mailapp.SplashScreenActivity;
import ru.pelraro.util.log.Log;

/**
 * The base of the login screen: keeps a signed-in account (with its password and tokens) in the
 * AccountManager, makes it the selected one and hands on to the app's start (the splash, which
 * routes to the main screen); starts the VK Connect and app sign-ins.
 */
public abstract class BaseAuthActivity extends BaseToolbarActivity implements MessageListener {
    private static final Log LOG = Log.getLog(BaseAuthActivity.class);

    /** The account type the screen signs in, and the switch to an account. */
    public class AuthDelegate {
        public String getAccountType() {
            return Authenticator.ACCOUNT_TYPE;
        }

        /** Selects the account and goes on to the app's start. */
        public void switchToAccount(String accountName, Activity activity) {
            CommonDataManager.from(activity).selectAccount(accountName);
            activity.setResult(Activity.RESULT_OK);
            activity.startActivity(SplashScreenActivity.createIntent(activity));
            activity.finish();
        }
    }

    /** Whether an account is signed in here already (kept, with a token). */
    public static class LoginChecker {
        public boolean isAlreadyLoggedIn(Context context, String name, String type) {
            if (name == null) return false;
            AccountManagerWrapper manager = Authenticator.getAccountManager(context);
            for (Account account : manager.getAccountsByType(type)) {
                if (account.name.equalsIgnoreCase(name)) return manager.peekAuthToken(account, MailDataManager.TOKEN_TYPE) != null;
            }
            return false;
        }
    }

    private final AuthDelegate authDelegate = new AuthDelegate();
    private final LoginChecker loginChecker = new LoginChecker();

    protected AuthDelegate getAuthDelegate() {
        return authDelegate;
    }

    protected LoginChecker getLoginChecker() {
        return loginChecker;
    }

    protected SharedPreferences getSettings() {
        return getSharedPreferences("auth_settings", MODE_PRIVATE);
    }

    protected AppAuthDelegate createAppAuthDelegate(Bundle args) {
        return new AppAuthDelegate(args);
    }

    protected VkConnectDelegate createVKConnectDelegate() {
        return new VkConnectDelegate(this);
    }

    /** Sign-in with an external OAuth provider: its page on the account server, in a web step. */
    protected void startAuthenticate(String login, String password, Authenticator.Type type) {
        startWebView(type.toString(), login);
    }

    protected void startWebView(String type, String login) {
        Bundle args = new Bundle();
        args.putString("url", ru.pelraro.mailapp.ServerUrl.get(this) + "/api/v1/oauth2/web?type=" + type
                + (login == null ? "" : "&login=" + android.net.Uri.encode(login)));
        onMessageHandle(new Message(Message.Type.SHOW_WEB_AUTH, args));
    }

    /** The login step on screen. */
    public BaseLoginFragment getLoginFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
        return fragment instanceof BaseLoginFragment ? (BaseLoginFragment) fragment : new BaseLoginFragment();
    }

    protected boolean checkAccountAlreadyLogin(String account) {
        return getLoginChecker().isAlreadyLoggedIn(this, account, getAuthDelegate().getAccountType());
    }

    public void switchToAccount(String accountName) {
        getAuthDelegate().switchToAccount(accountName, this);
    }

    /**
     * A finished login: ARGS hold the account name (KEY_ACCOUNT_NAME), its password (KEY_PASSWORD)
     * when there is one, the access token (KEY_AUTHTOKEN) and the refresh token.
     */
    protected void onAuthSucceeded(Bundle args) {
        String name = args.getString(AccountManager.KEY_ACCOUNT_NAME);
        Account account = new Account(name, getAuthDelegate().getAccountType());
        AccountManagerWrapper manager = Authenticator.getAccountManager(this);
        String password = args.getString(AccountManager.KEY_PASSWORD);
        // A kept account (signed in again after its token was refused) takes the new password.
        if (!manager.addAccountExplicitly(account, password, null) && password != null) manager.setPassword(account, password);
        String token = args.getString(AccountManager.KEY_AUTHTOKEN);
        if (token != null) manager.setAuthToken(account, MailDataManager.TOKEN_TYPE, token);
        String refreshToken = args.getString(AuthExecutor.KEY_REFRESH_TOKEN);
        if (refreshToken != null) manager.setUserData(account, AuthExecutor.KEY_REFRESH_TOKEN, refreshToken);
        LOG.i("signed in " + name);
        getAuthDelegate().switchToAccount(name, this);
    }

    /** The end of a VK Connect sign-in: the account's bundle, or an error to show. */
    void onVkConnectFinished(Bundle result) {
        if (result.getString(AccountManager.KEY_AUTHTOKEN) != null && result.getString(AccountManager.KEY_ACCOUNT_NAME) != null) {
            onAuthSucceeded(result);
        } else {
            String error = result.getString(AccountManager.KEY_ERROR_MESSAGE);
            Toast.makeText(this, error != null ? error : getString(R.string.auth_vk_no_account), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMessageHandle(Message message) {
        LOG.d("message " + message.getType());
    }
}
