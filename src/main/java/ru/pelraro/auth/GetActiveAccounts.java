/*
 * Decides whether the calling package may see the signed-in accounts, and returns them if it may.
 * The package name is the command's parameter. It is checked against two certificate rules, a
 * resource-backed package rule and a client-id rule, and the outcome becomes a Result.Status. The
 * accounts are loaded only when the status is not UNKNOWN_CLIENT. Execution is sent to the
 * executor registered as "NETWORK".
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import ru.pelraro.R;
import ru.pelraro.auth.sdk.OAuthParams;
import ru.pelraro.auth.util.CertificateChecker;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.util.log.Log;

/**
 * The String parameter is the package name under check and is read back through getParams().
 */
public class GetActiveAccounts extends Command<String, GetActiveAccounts.Result> {

    private final Log log = Log.getLog(GetActiveAccounts.class);
    private final Context context;
    private final OAuthParams oauthParams;

    public static class Result {
        private final Status status;
        private final List<Account> accounts;

        public Result(Status status, List<Account> accounts) {
            this.status = status;
            this.accounts = accounts;
        }

        public List<Account> getAccounts() {
            return accounts;
        }

        public Status getStatus() {
            return status;
        }

        /**
         * validate sets INTERNAL when a rule accepts, NOT_INTERNAL on a NotInternalClient
         * rejection, and UNKNOWN_CLIENT on UnknownPackage or InvalidCertificate.
         */
        public enum Status {
            INTERNAL, NOT_INTERNAL, UNKNOWN_CLIENT
        }
    }

    public GetActiveAccounts(Context context, String packageName, OAuthParams oAuthParams) {
        super(packageName);
        this.context = context;
        this.oauthParams = oAuthParams;
    }

    private CertificateChecker.CertificateRule[] getCheckers() {
        // Order matters because a later failure overwrites an earlier one. For example, if the
        // package rule throws UnknownPackage and the client-id rule then throws NotInternalClient,
        // the result is NOT_INTERNAL and the accounts are still returned. New rule objects are
        // built on each execution.
        return new CertificateChecker.CertificateRule[]{new CertificateChecker.PackageRule(R.string.trusted_package_certificates, context), new CertificateChecker.ClientIdRule(context, oauthParams.getClientId())};
    }

    // The first rule that accepts the package wins; otherwise the last failure decides the status.
    private Result.Status validate(String packageName, CertificateChecker.CertificateRule[] checkers) {
        // This default survives only if the loop runs no rule at all.
        Result.Status status = Result.Status.NOT_INTERNAL;

        for(CertificateChecker.CertificateRule checker : checkers) {
            try {
                // verify reports rejection by throwing, so reaching the next line means this rule
                // accepted the package.
                new CertificateChecker(checker).verify(packageName);
                this.log.i("MailRuAuthSDK", "validation success");
                status = Result.Status.INTERNAL;
                break;
            } catch (CertificateChecker.UnknownPackage e) {
                this.log.i("MailRuAuthSDK", "validation fail: Unknown client/package");
                status = Result.Status.UNKNOWN_CLIENT;
            } catch (CertificateChecker.InvalidCertificate e) {
                this.log.i("MailRuAuthSDK", "validation fail: Unknown client/package");
                status = Result.Status.UNKNOWN_CLIENT;
            } catch (CertificateChecker.NotInternalClient e) {
                this.log.i("MailRuAuthSDK", "validation fail: NotInternal Client");
                status = Result.Status.NOT_INTERNAL;
            }
        }

        return status;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getExecutor("NETWORK");
    }

    @Override
    protected GetActiveAccounts.Result onExecute(CommandContext context) {
        Result.Status status = validate(getParams(), getCheckers());
        // Both INTERNAL and NOT_INTERNAL callers receive the loaded accounts, and the status
        // travels with them so the receiver can tell the two apart.
        if(status != Result.Status.UNKNOWN_CLIENT) {
            this.log.i("MailRuAuthSDK", "package validation OK for " + (String)getParams());
            AccountsLoader loader = new AccountsLoader(this.context);
            return new GetActiveAccounts.Result(status, loader.loadAccounts());
        } else {
            this.log.i("MailRuAuthSDK", "package validation FAILED for " + (String)getParams());
            // A rejected client gets an empty list rather than null, so getAccounts() can be
            // iterated without a check.
            return new GetActiveAccounts.Result(status, Collections.emptyList());
        }
    }
}
