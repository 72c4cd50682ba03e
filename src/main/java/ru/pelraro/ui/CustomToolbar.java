/*
 * A Toolbar subclass whose helpers find the title's TextView by scanning the children for the one
 * whose text equals the current title, then change its alpha or ellipsizing. Other helpers tint
 * the icons and set the title margins, the padding or the toolbar's own margins.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar.
 */
public class CustomToolbar extends Toolbar {
    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view showing the title: the child text view holding the toolbar's title, or null while no title is set. */
    public TextView getTitleView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The match is by text, not by a fixed child, so when another TextView child shows the
            // same text as the title, the first such child in child order is returned.
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** Fades the title in or out. */
    public void setTitleAlpha(float alpha) {
        TextView title = getTitleView();
        if (title != null) title.setAlpha(alpha);
    }

    /** Tints the navigation icon and the menu's overflow icon. */
    public void setIconsColor(int color) {
        // mutate() gives the drawable its own state before tinting, so the tint does not spread to
        // other users of the same drawable resource.
        if (getNavigationIcon() != null) getNavigationIcon().mutate().setTint(color);
        if (getOverflowIcon() != null) getOverflowIcon().mutate().setTint(color);
    }

    public void setTitleMargins(int start, int top, int end, int bottom) {
        setTitleMargin(start, top, end, bottom);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt where) {
        TextView title = getTitleView();
        if (title != null) title.setEllipsize(where);
    }

    /** Pads the toolbar's content: start and top. */
    public void setToolbarPadding(int start, int top) {
        // End and bottom padding are kept as they are. Start is relative, so it is the right side
        // in right-to-left layouts.
        setPaddingRelative(start, top, getPaddingEnd(), getPaddingBottom());
    }

    public void setToolbarMargins(int start, int top, int end, int bottom) {
        if (getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            ((android.view.ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(start, top, end, bottom);
        } else {
            // With no margin-capable params yet, new ones are made that fill the parent's width
            // and wrap the height, and they replace the current params.
            android.view.ViewGroup.MarginLayoutParams params = new android.view.ViewGroup.MarginLayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(start, top, end, bottom);
            setLayoutParams(params);
        }
    }
}
