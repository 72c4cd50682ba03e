package ru.pelraro.logic.header;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The header of a letter in a list: enough to find and open the letter (its id, account and
 * folder) and to name it (sender, subject). Kept in intents and saved state (Parcelable) and in
 * access events (Serializable).
 */
public class HeaderInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String mailMessageId;
    private String accountName;
    private long folderId;
    private String from;
    private String subject;

    public HeaderInfo() {
    }

    public HeaderInfo(String mailMessageId, String accountName, long folderId, String from, String subject) {
        this.mailMessageId = mailMessageId;
        this.accountName = accountName;
        this.folderId = folderId;
        this.from = from;
        this.subject = subject;
    }

    public String getMailMessageId() {
        return mailMessageId;
    }

    public String getAccountName() {
        return accountName;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    /** A letter with an id can be shown in the side panel of a wide screen. */
    public boolean supportMailViewTabletLandscape() {
        return mailMessageId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailMessageId);
        dest.writeString(accountName);
        dest.writeLong(folderId);
        dest.writeString(from);
        dest.writeString(subject);
    }

    public static final Creator<HeaderInfo> CREATOR = new Creator<HeaderInfo>() {
        @Override
        public HeaderInfo createFromParcel(Parcel in) {
            return new HeaderInfo(in.readString(), in.readString(), in.readLong(), in.readString(), in.readString());
        }

        @Override
        public HeaderInfo[] newArray(int size) {
            return new HeaderInfo[size];
        }
    };
}
