/*
 * Hands out a toolbar animator that only keeps the shown state and tells its listeners of each
 * change; the listeners do the moving. A nonzero animation mode lets listeners animate when the
 * caller asks to, and mode 0 makes every change instant.
 */
package ru.pelraro.widget.toolbar;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.toolbars.animation.ToolBarAnimator;

/**
 * Makes the toolbar animator of a screen: its toolbar layout over the content; the listeners move
 * the views (instantly when the animation mode is 0).
 */
public final class ToolBarAnimatorFactory {
    private ToolBarAnimatorFactory() {
    }

    public static ToolBarAnimator create(View containerView, View toolbarView, int animationMode) {
        return new ViewToolBarAnimator(animationMode != 0);
    }

    private static final class ViewToolBarAnimator implements ToolBarAnimator {
        private final List<Listener> listeners = new ArrayList<>();
        private final boolean animated;
        private boolean shown = true;

        ViewToolBarAnimator(boolean animated) {
            this.animated = animated;
        }

        @Override
        public void setToolbarState(boolean shown, boolean animate) {
            this.shown = shown;
            // Iterates over a copy, so a listener may add or remove listeners during its callback
            // without a ConcurrentModificationException.
            for (Listener listener : new ArrayList<>(listeners)) {
                // Animation needs both the caller's request and the mode: setToolbarState(false,
                // true) with mode 0 passes animate as false.
                listener.onToolbarStateChanged(shown, animate && animated);
            }
        }

        @Override
        public boolean isToolbarShown() {
            return shown;
        }

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }
    }
}
