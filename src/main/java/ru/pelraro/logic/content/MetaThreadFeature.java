package ru.pelraro.logic.content;

/**
 * The account features the settings screens offer rows for.
 */
public enum MetaThreadFeature implements Feature<Object> {
    THEME_PICKER, PRIVACY, THREADS_CHECKBOX, META_THREADS, TO_MYSELF_META_THREAD, FAST_REPLY, FAST_REPLY_CAROUSEL, ADDRESS_BOOK
}
