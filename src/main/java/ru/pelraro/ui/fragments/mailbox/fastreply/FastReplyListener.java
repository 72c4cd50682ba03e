package ru.pelraro.ui.fragments.mailbox.fastreply;

import ru.pelraro.data.entities.SmartReplyInfo;

/**
 * Listeners of the fast replies to a letter.
 */
public interface FastReplyListener {

    interface SmartReplyListener {
        void onRepliesLoaded(String msgId, SmartReplyInfo msgSmartReplyInfo, String sender);
    }
}
