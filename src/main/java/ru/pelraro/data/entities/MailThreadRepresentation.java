/*
 * Carries a listed thread between Android components as a Parcel. The thread is flattened to its
 * id and account, followed by the folder id and the subject. CREATOR reads these back in the same
 * order and builds a new MailThread from the first two.
 */
package ru.pelraro.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A thread as the lists show it: the thread, the folder it is listed in, its subject.
 */
public class MailThreadRepresentation implements Parcelable {
    private final MailThread mailThread;
    private final long folderId;
    private final String subject;

    public MailThreadRepresentation(MailThread mailThread, long folderId, String subject) {
        this.mailThread = mailThread;
        this.folderId = folderId;
        this.subject = subject;
    }

    public MailThread getMailThread() {
        return mailThread;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in createFromParcel. A null mailThread throws
        // here before anything is written.
        dest.writeString(mailThread.getId());
        dest.writeString(mailThread.getAccountName());
        dest.writeLong(folderId);
        dest.writeString(subject);
    }

    public static final Creator<MailThreadRepresentation> CREATOR = new Creator<MailThreadRepresentation>() {
        @Override
        public MailThreadRepresentation createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two reads fill id and then account
            // before the folder id is read.
            return new MailThreadRepresentation(new MailThread(in.readString(), in.readString()), in.readLong(), in.readString());
        }

        @Override
        public MailThreadRepresentation[] newArray(int size) {
            return new MailThreadRepresentation[size];
        }
    };
}
