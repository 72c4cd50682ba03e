/*
 * Wraps a letter's suggested reply strings into SmartReply objects, together with the sender and
 * two flags, all fixed at construction. The replies are copied into a new list that callers cannot
 * change.
 */
package ru.pelraro.data.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Smart replies to a letter: the suggested answers, the letter's sender, and whether they are a
 * trial's (stage) or the default ones.
 */
public class SmartReplyInfo {
    private final List<SmartReply> replies;
    private final String sender;
    private final boolean stage;
    private final boolean isDefault;

    public SmartReplyInfo(List<String> replies, String sender, boolean stage, boolean isDefault) {
        List<SmartReply> list = new ArrayList<>();
        // Each string becomes one SmartReply, in the same order. A null replies list throws here,
        // while null strings are wrapped as they are.
        for (String reply : replies) list.add(new SmartReply(reply));
        this.replies = Collections.unmodifiableList(list);
        this.sender = sender;
        this.stage = stage;
        this.isDefault = isDefault;
    }

    public List<SmartReply> getReplies() {
        return replies;
    }

    public String getSender() {
        return sender;
    }

    public boolean isStage() {
        return stage;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public static class SmartReply {
        private final String smartReplyContent;

        public SmartReply(String smartReplyContent) {
            this.smartReplyContent = smartReplyContent;
        }

        public String getSmartReplyContent() {
            return smartReplyContent;
        }
    }
}
