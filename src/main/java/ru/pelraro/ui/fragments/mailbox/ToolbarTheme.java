package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.my.mail.R;

/**
 * The colours and navigation icon of the mails list's toolbar: icons and text in one colour, the
 * selected (edit mode) state in another.
 */
public class ToolbarTheme {

    private final Context context;

    public ToolbarTheme(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getNavigationIconRes() {
        return R.drawable.mailslist_ic_nav;
    }

    public int getIconColor(boolean selected) {
        return ContextCompat.getColor(context, selected ? R.color.mailslist_icon_selected : R.color.mailslist_icon);
    }

    public int getEditModeMenuResId() {
        return R.menu.mailslist_edit_mode;
    }

    public int getTextColor() {
        return ContextCompat.getColor(context, R.color.mailslist_icon);
    }
}
