/*
 * Stacks two slots vertically, the app slot above the background slot, and tracks a shown flag.
 * Putting a view into a slot first detaches it from any former parent. show and hide switch
 * visibility at once, then give each listener a finished step (progress 1) followed by the shown
 * or hidden event. Calling either when the bar is already in that state does nothing.
 */
package ru.pelraro.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal's bottom bar: a background view (the apps' tabs by default) with the active app's own
 * view above it. show and hide move the bar and tell the listeners.
 */
public class BottomBar extends FrameLayout {

    public interface BottomBarListener {
        void onBarShown();

        void onBarHidden();

        void onBarAnimating(float progress, AnimationType animationType);
    }

    private final List<BottomBarListener> listeners = new ArrayList<>();
    private final FrameLayout backgroundSlot;
    private final FrameLayout appSlot;
    /**
     * Starts true, matching a newly made visible view.
     */
    private boolean shown = true;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundSlot = new FrameLayout(context);
        appSlot = new FrameLayout(context);
        android.widget.LinearLayout stack = new android.widget.LinearLayout(context);
        stack.setOrientation(android.widget.LinearLayout.VERTICAL);
        stack.addView(appSlot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        stack.addView(backgroundSlot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(stack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBackgroundView(View view) {
        putInto(backgroundSlot, view);
    }

    public void setAppView(View view) {
        putInto(appSlot, view);
    }

    /** The active app shows no view of its own. */
    public void clearAppView() {
        appSlot.removeAllViews();
    }

    private static void putInto(FrameLayout slot, View view) {
        // Putting in the view that already fills the slot returns early, so the view is not
        // removed and added back.
        if (slot.getChildCount() == 1 && slot.getChildAt(0) == view) {
            return;
        }
        slot.removeAllViews();
        // An Android view can have only one parent, and addView throws while the view is still
        // attached elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        slot.addView(view);
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void addListener(BottomBarListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BottomBarListener listener) {
        listeners.remove(listener);
    }

    /**
     * Overrides View.isShown, which also checks the ancestors' visibility; here only the flag set
     * by show and hide counts.
     */
    public boolean isShown() {
        return shown;
    }

    public void show() {
        if (!shown) {
            shown = true;
            setVisibility(VISIBLE);
            // Iterates over a copy, so a listener may add or remove listeners inside its callback
            // without breaking the loop.
            for (BottomBarListener listener : new ArrayList<>(listeners)) {
                listener.onBarAnimating(1f, AnimationType.SHOW);
                listener.onBarShown();
            }
        }
    }

    public void hide() {
        if (shown) {
            shown = false;
            setVisibility(GONE);
            for (BottomBarListener listener : new ArrayList<>(listeners)) {
                listener.onBarAnimating(1f, AnimationType.HIDE);
                listener.onBarHidden();
            }
        }
    }
}
