/*
 * A Parcelable pair of a letter id, fixed at construction, and a mutable read-reported flag. Both
 * survive saving and restoring through a Parcel.
 */
package ru.pelraro.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The read state of the letter on a read screen: which letter, and whether its reading was
 * reported (it is reported once a letter).
 */
public class HeaderInfoState implements Parcelable {
    private final String mailMessageId;
    private boolean readReported;

    public HeaderInfoState(String mailMessageId) {
        this.mailMessageId = mailMessageId;
    }

    public String getMailMessageId() {
        return mailMessageId;
    }

    public boolean isReadReported() {
        return readReported;
    }

    public void setReadReported(boolean readReported) {
        this.readReported = readReported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailMessageId);
        // The flag goes into the Parcel as an int, 1 for true and 0 for false.
        dest.writeInt(readReported ? 1 : 0);
    }

    public static final Creator<HeaderInfoState> CREATOR = new Creator<HeaderInfoState>() {
        @Override
        public HeaderInfoState createFromParcel(Parcel in) {
            // Reads must follow the write order, id first and then the flag, and only the value 1
            // restores true.
            HeaderInfoState state = new HeaderInfoState(in.readString());
            state.readReported = in.readInt() == 1;
            return state;
        }

        @Override
        public HeaderInfoState[] newArray(int size) {
            return new HeaderInfoState[size];
        }
    };
}
