package ru.pelraro.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vk.auth.main.VkSilentTokenExchanger;
import com.vk.silentauth.SilentAuthInfo;

import ru.pelraro.auth.request.VkSilentAuthInfoRequest;
import ru.pelraro.mailbox.cmd.CommandContextProvider;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;

/**
 * Sign-in with VK Connect: takes a silent token from the device's VK app, has the session's
 * exchanger trade it (the server answers with the VK token and the mail accounts bound to the VK
 * profile), keeps the VK profile as an account, and signs in the first bound mail account through
 * {@link VkConnectAuthStrategy}. The screen gets the account's bundle, or the error.
 */
public class VkConnectDelegate {
    private static final Log LOG = Log.getLog(VkConnectDelegate.class);

    private final BaseAuthActivity activity;

    public VkConnectDelegate(BaseAuthActivity activity) {
        this.activity = activity;
    }

    public void startAuth() {
        Context context = activity.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        CommandContextProvider.getDefault().getExecutor("VK_CONNECT").execute(() -> {
            Bundle result;
            try {
                result = signIn(context);
            } catch (InterruptedException | RuntimeException e) {
                LOG.w("VK Connect failed", e);
                result = new Bundle();
                result.putString(AccountManager.KEY_ERROR_MESSAGE, String.valueOf(e.getMessage()));
            } finally {
                AuthSession.finish();
            }
            Bundle done = result;
            main.post(() -> activity.onVkConnectFinished(done));
        });
    }

    private Bundle signIn(Context context) throws InterruptedException {
        Object status = new VkSilentAuthInfoRequest(context).perform(CommandContextProvider.getDefault());
        if (!(status instanceof CommandStatus.OK)) return error(status);
        SilentAuthInfo info = (SilentAuthInfo) ((CommandStatus.OK<?>) status).getData();
        VkSilentTokenExchanger.Result exchanged = AuthSession.exchange(info).get();
        if (!(exchanged instanceof VkSilentTokenExchanger.Result.Success)) return error(null);
        VkSilentTokenExchanger.Result.Success success = (VkSilentTokenExchanger.Result.Success) exchanged;
        VkAccountAdder.Companion.addVkAccount(context, success, Authenticator.VK_ACCOUNT_TYPE);
        VkConnectAuthStrategy strategy = new VkConnectAuthStrategy(bundle -> LOG.d("VK Connect result " + bundle.keySet()),
                AuthConfig.get().getConfiguration().getOAuthParamsFactory());
        return strategy.getAuthToken(new AuthAccount("VK", Authenticator.VK_ACCOUNT_TYPE), context, new Bundle());
    }

    private static Bundle error(Object status) {
        Bundle bundle = new Bundle();
        Object data = status instanceof CommandStatus ? ((CommandStatus<?>) status).getData() : null;
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, data == null ? "VK sign-in failed" : data.toString());
        return bundle;
    }
}
