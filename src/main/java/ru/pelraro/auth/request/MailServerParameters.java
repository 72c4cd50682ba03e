package ru.pelraro.auth.request;

/**
 * The mail server settings (IMAP/SMTP hosts) a login screen is told about.
 */
public class MailServerParameters {
    private final String imapHost;
    private final String smtpHost;

    public MailServerParameters(String imapHost, String smtpHost) {
        this.imapHost = imapHost;
        this.smtpHost = smtpHost;
    }

    public String getImapHost() {
        return imapHost;
    }

    public String getSmtpHost() {
        return smtpHost;
    }
}
