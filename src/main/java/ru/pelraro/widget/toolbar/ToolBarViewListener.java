package ru.pelraro.widget.toolbar;

import android.view.View;

import ru.pelraro.toolbars.animation.ToolBarAnimator;

/** Slides the toolbar layout in when the toolbar is shown, out when it is hidden. */
public class ToolBarViewListener implements ToolBarAnimator.Listener {
    private final View toolbarView;

    public ToolBarViewListener(View toolbarView) {
        this.toolbarView = toolbarView;
    }

    @Override
    public void onToolbarStateChanged(boolean shown, boolean animate) {
        if (toolbarView == null) return;
        float y = shown ? 0 : -toolbarView.getHeight();
        if (animate) {
            toolbarView.animate().translationY(y).start();
        } else {
            toolbarView.setTranslationY(y);
        }
    }
}
