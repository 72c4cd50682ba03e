package ru.pelraro.logic.folders;

import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;

/**
 * Loads a list's items into its adapter and keeps them current.
 *
 * @param <A> the adapter
 * @param <I> the items
 * @param <R> the request the items come from
 */
public abstract class FolderController<A extends BaseMailMessagesAdapter<?>, I, R> {

    private final A adapter;
    protected final R request;

    protected FolderController(A adapter, R request) {
        this.adapter = adapter;
        this.request = request;
    }

    public A getAdapter() {
        return adapter;
    }

    /** Loads the items again from what is kept here. */
    public abstract void load();

    /** Fetches new items from the server, then loads them. */
    public abstract void refresh();

    /** Forgets the loaded items and what is being loaded (the account changed). */
    public abstract void reset();

    /** Stops following the data. */
    public abstract void release();
}
