package ru.pelraro.ui.fragments.mailbox;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.header.HeaderInfo;

/**
 * The screen of one letter, as far as the mails list opens it: the list hands its host a
 * {@link GetMessageEvent} for the letter tapped.
 */
public class MailViewFragment extends Fragment {

    /** A letter asked for by a screen: its header, and whether it is opened anew. */
    public static class GetMessageEvent {
        private final Fragment fragment;
        private final HeaderInfo headerInfo;
        private final boolean reopened;

        public GetMessageEvent(Fragment fragment, HeaderInfo headerInfo, boolean reopened) {
            this.fragment = fragment;
            this.headerInfo = headerInfo;
            this.reopened = reopened;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public HeaderInfo getHeaderInfo() {
            return headerInfo;
        }

        public boolean isReopened() {
            return reopened;
        }
    }
}
