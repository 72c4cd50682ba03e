/*
 * Reads login and password, checks that neither is empty, and switches straight to an account that
 * is already signed in. Otherwise it runs the login command on the "LOGIN" executor and posts the
 * result to the main thread. There, a token in the extras hands them to
 * BaseAuthActivity.onAuthSucceeded, and any other result shows an error. The Bundle of extras
 * carries the password in and the tokens out.
 */
package ru.pelraro.auth;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.R;
import ru.pelraro.interactor.AppInteractorFactory;
import ru.pelraro.interactor.LoginInteractor;
import ru.pelraro.presenter.PresenterFactory;
import ru.pelraro.ui.account.login.LoginContract;
import ru.pelraro.ui.account.login.LoginViewProxy;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContextProvider;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * The login form of a mail service: login and password, then the two-step login (code, then
 * token). An empty field is refused here; a refused login shows the server's error and stays. A
 * login the screen was opened for is filled in through the account-login presenter.
 */
public class MailServiceLoginFragment extends BaseLoginFragment implements LoginContract.View {
    private LoginViewProxy loginView;
    private EditText login;
    private EditText password;
    private TextView error;
    private View button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_login_fragment, container, false);
        login = view.findViewById(R.id.login);
        password = view.findViewById(R.id.password);
        error = view.findViewById(R.id.login_error);
        button = view.findViewById(R.id.login_button);
        button.setOnClickListener(v -> submit());
        Bundle args = getArguments();
        // An empty or missing "add_account_login" means no prefill event, so the form starts
        // blank.
        String known = args == null ? null : args.getString("add_account_login");
        LoginInteractor.LoginEvent prefill = TextUtils.isEmpty(known) ? null
                : new LoginInteractor.LoginEvent(known, null, args.getString("EMAIL_SERVICE_TYPE"));
        loginView = new LoginViewProxy(this, new PresenterFactory.Default(new AppInteractorFactory(requireContext(), prefill)));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the presenter link with the view, before the fields it fills go away.
        loginView.cancel();
        super.onDestroyView();
    }

    @Override
    public void showLogin(String name, String pass, String domain) {
        login.setText(name);
        // A null password leaves what the user already typed.
        if (pass != null) password.setText(pass);
    }

    private void submit() {
        // The login is trimmed but the password is not, since spaces can belong to a password.
        String name = login.getText().toString().trim();
        String pass = password.getText().toString();
        // Clears the last failure's message before this attempt.
        error.setText("");
        if (name.isEmpty()) {
            login.setError(getString(R.string.auth_empty_login));
            return;
        }
        if (pass.isEmpty()) {
            password.setError(getString(R.string.auth_empty_password));
            return;
        }
        BaseAuthActivity activity = (BaseAuthActivity) requireActivity();
        // An account kept with a token is switched to without any request.
        if (activity.checkAccountAlreadyLogin(name)) {
            activity.switchToAccount(name);
            return;
        }
        // Stays disabled until onLoginDone, so a second tap cannot start a parallel login.
        button.setEnabled(false);
        OAuthClientParams params = AuthConfig.get().getConfiguration().getOAuthParamsFactory()
                .create(Authenticator.ValidAccountTypes.MAIL_RU.getValue(), activity);
        Bundle extras = new Bundle();
        extras.putString(AccountManager.KEY_PASSWORD, pass);
        android.content.Context context = activity.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        // getResult blocks, so the command runs on the executor. Its status is posted back to the
        // main looper, because the views may only be touched there.
        CommandContextProvider.getDefault().getExecutor("LOGIN").execute(() -> {
            Command<?, ?> command = AuthCommandFactory.createLoginCommand(context, null, name, params, extras);
            Object status = command.getResult();
            main.post(() -> onLoginDone(name, status, extras));
        });
    }

    private void onLoginDone(String name, Object status, Bundle extras) {
        // The fragment may have been removed while the request ran. Its views must not be touched
        // then.
        if (!isAdded()) return;
        button.setEnabled(true);
        // OK alone is not enough: the token step must also have put KEY_AUTHTOKEN into the extras.
        if (status instanceof CommandStatus.OK && extras.getString(AccountManager.KEY_AUTHTOKEN) != null) {
            // The typed login is the account name unless the token step supplied one.
            if (!extras.containsKey(AccountManager.KEY_ACCOUNT_NAME)) extras.putString(AccountManager.KEY_ACCOUNT_NAME, name);
            ((BaseAuthActivity) requireActivity()).onAuthSucceeded(extras);
            return;
        }
        Object data = status instanceof CommandStatus ? ((CommandStatus<?>) status).getData() : null;
        // A network error, or a status without data, shows the network message. Otherwise the
        // status data is put into the login-error text.
        error.setText(status instanceof CommandStatus.NETWORK_ERROR || data == null
                ? getString(R.string.auth_network_error) : getString(R.string.auth_login_error, data));
    }
}
