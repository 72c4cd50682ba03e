package ru.pelraro.data.contact;

/**
 * A contact of a mail account's address book, as kept in the local database.
 */
public class Contact {
    /** The content types under which changes of the contacts are announced. */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ru.pelraro.contact";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ru.pelraro.contact";

    private final String serverId;
    private final String account;
    private final String displayName;
    private final String email;
    private final String phones;
    private final String birthday;
    private final String details;

    public Contact(String serverId, String account, String displayName, String email, String phones,
            String birthday) {
        this(serverId, account, displayName, email, phones, birthday, null);
    }

    public Contact(String serverId, String account, String displayName, String email, String phones,
            String birthday, String details) {
        this.details = details;
        this.serverId = serverId;
        this.account = account;
        this.displayName = displayName;
        this.email = email;
        this.phones = phones;
        this.birthday = birthday;
    }

    public String getServerId() {
        return serverId;
    }

    public String getAccount() {
        return account;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The phone numbers, joined by ','. */
    public String getPhones() {
        return phones;
    }

    /** The birthday as yyyy-MM-dd, or null. */
    public String getBirthday() {
        return birthday;
    }

    /**
     * The rest of the contact as the server lists it, a JSON object (gender, nick, company,
     * job_title, boss, socials [{type, value}], comment, address), or null.
     */
    public String getDetails() {
        return details;
    }
}
