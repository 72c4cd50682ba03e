package ru.pelraro.auth.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Checks a calling app by its package and signing certificate against a rule; {@link #verify}
 * passes or throws why it failed.
 */
public class CertificateChecker {
    private final CertificateRule rule;

    public CertificateChecker(CertificateRule rule) {
        this.rule = rule;
    }

    public void verify(String packageName) throws UnknownPackage, InvalidCertificate, NotInternalClient {
        rule.check(packageName);
    }

    /** The package is not installed. */
    public static class UnknownPackage extends Exception {
        UnknownPackage(String message) {
            super(message);
        }
    }

    /** The package is known, but signed with another certificate. */
    public static class InvalidCertificate extends Exception {
        InvalidCertificate(String message) {
            super(message);
        }
    }

    /** The package is genuine, but not one of the app's own clients. */
    public static class NotInternalClient extends Exception {
        NotInternalClient(String message) {
            super(message);
        }
    }

    public abstract static class CertificateRule {
        protected final Context context;

        protected CertificateRule(Context context) {
            this.context = context;
        }

        public abstract void check(String packageName) throws UnknownPackage, InvalidCertificate, NotInternalClient;

        /** The SHA-1 (lower-case hex) of the package's first signing certificate. */
        protected String certificateSha1(String packageName) throws UnknownPackage {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = info.signatures;
                if (signatures == null || signatures.length == 0) return "";
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) hex.append(String.format("%02x", b));
                return hex.toString();
            } catch (PackageManager.NameNotFoundException e) {
                throw new UnknownPackage(packageName);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Trusted packages, from a string resource of "package:sha1" entries split by ";": a listed
     * package passes with its certificate and fails with another; an unlisted one is not internal.
     */
    public static class PackageRule extends CertificateRule {
        private final List<String> entries;

        public PackageRule(int trustedResId, Context context) {
            super(context);
            this.entries = Arrays.asList(context.getString(trustedResId).trim().split("\\s*;\\s*"));
        }

        @Override
        public void check(String packageName) throws UnknownPackage, InvalidCertificate, NotInternalClient {
            String sha1 = certificateSha1(packageName);
            boolean listed = false;
            for (String entry : entries) {
                int colon = entry.indexOf(':');
                if (colon < 0 || !entry.substring(0, colon).equals(packageName)) continue;
                listed = true;
                if (entry.substring(colon + 1).equalsIgnoreCase(sha1)) return;
            }
            if (listed) throw new InvalidCertificate(packageName);
            throw new NotInternalClient(packageName);
        }
    }

    /** A client of the app's own OAuth client id passes, when its package is installed. */
    public static class ClientIdRule extends CertificateRule {
        private final String clientId;

        public ClientIdRule(Context context, String clientId) {
            super(context);
            this.clientId = clientId;
        }

        @Override
        public void check(String packageName) throws UnknownPackage, InvalidCertificate, NotInternalClient {
            certificateSha1(packageName);
            if (clientId == null || !clientId.equals(context.getString(ru.pelraro.R.string.auth_client_id))) {
                throw new NotInternalClient(packageName);
            }
        }
    }
}
