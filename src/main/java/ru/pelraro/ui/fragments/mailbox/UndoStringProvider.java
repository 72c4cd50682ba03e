package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

/**
 * The words that tell what an edit mode action did to how many items.
 */
public interface UndoStringProvider {
    String getString(Context context, int count);
}
