/*
 * Holds the bubble action given at construction and returns it unchanged; the field never changes.
 */
package ru.pelraro.config;

/**
 * Settings of fast replies.
 */
public class FastReplyConfiguration {
    private final BubbleAction bubbleAction;

    public FastReplyConfiguration(BubbleAction bubbleAction) {
        this.bubbleAction = bubbleAction;
    }

    public BubbleAction getBubbleAction() {
        return bubbleAction;
    }
}
