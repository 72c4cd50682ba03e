package ru.pelraro.logic.content;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * An access event owned by a fragment: it reaches the application through its owner while the
 * owner is attached.
 */
public abstract class FragmentAccessEvent<O extends Fragment, H> extends BaseAccessEvent<O, H> {

    private static final long serialVersionUID = 1L;

    protected FragmentAccessEvent(O owner) {
        super(owner);
    }

    protected Context getAppContextOrThrow() throws AccessibilityException {
        Context context = getOwnerOrThrow().getContext();
        if (context == null) {
            throw new AccessibilityException(getClass().getSimpleName() + ": the owner is detached");
        }
        return context.getApplicationContext();
    }
}
