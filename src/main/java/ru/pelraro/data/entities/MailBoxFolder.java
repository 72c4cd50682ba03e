package ru.pelraro.data.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of a mail account, as kept in the local database: its server id, name and counters.
 */
public class MailBoxFolder implements Parcelable, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private final String accountName;
    private final String name;
    private final int messagesCount;
    private int unreadCount;
    private final boolean synced;
    private boolean accessRestricted;

    public MailBoxFolder(long id, String accountName, String name, int messagesCount, int unreadCount,
            boolean synced) {
        this.id = id;
        this.accountName = accountName;
        this.name = name;
        this.messagesCount = messagesCount;
        this.unreadCount = unreadCount;
        this.synced = synced;
    }

    /** A placeholder folder (no account, name or counters) until the list's folder is known. */
    public MailBoxFolder() {
        this(0L, null, "", 0, 0, false);
    }

    /** The folder's name in the analytics: the well-known folders by name, others as "Other". */
    /** Letters are grouped into threads in every folder but Drafts, Trash and the outbox. */
    public static boolean isThreadEnabled(long folderId) {
        return folderId != 500001L && folderId != 500002L && folderId != 500003L;
    }

    public static String getStatisticName(long folderId) {
        if (folderId == 0L) return "Inbox";
        if (folderId == 500000L) return "Sent";
        if (folderId == 500001L) return "Drafts";
        if (folderId == 500002L) return "Trash";
        return "Other";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getName() {
        return name;
    }

    public String getName(Context context) {
        return name;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public int getUnreadMessagesCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Whether the folder is known to the server (fetched from it), not only kept here. */
    public boolean isSynced() {
        return synced;
    }

    /** Whether the folder is behind a password of its own (as the server tells). */
    public boolean isAccessRestricted() {
        return accessRestricted;
    }

    public void setAccessRestricted(boolean accessRestricted) {
        this.accessRestricted = accessRestricted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(accountName);
        dest.writeString(name);
        dest.writeInt(messagesCount);
        dest.writeInt(unreadCount);
        dest.writeInt(synced ? 1 : 0);
        dest.writeInt(accessRestricted ? 1 : 0);
    }

    public static final Creator<MailBoxFolder> CREATOR = new Creator<MailBoxFolder>() {
        @Override
        public MailBoxFolder createFromParcel(Parcel in) {
            MailBoxFolder folder = new MailBoxFolder(in.readLong(), in.readString(), in.readString(), in.readInt(),
                    in.readInt(), in.readInt() != 0);
            folder.setAccessRestricted(in.readInt() != 0);
            return folder;
        }

        @Override
        public MailBoxFolder[] newArray(int size) {
            return new MailBoxFolder[size];
        }
    };

    @Override
    public String toString() {
        return "MailBoxFolder{" + id + ", " + name + ", unread " + unreadCount + "/" + messagesCount + "}";
    }
}
