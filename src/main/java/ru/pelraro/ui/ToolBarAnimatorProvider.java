package ru.pelraro.ui;

import android.view.View;

import ru.pelraro.toolbars.animation.ToolBarAnimator;

/** A screen whose toolbar folds away with its scrolling content. */
public interface ToolBarAnimatorProvider extends ToolBarAnimatorHost {
    ToolBarAnimator.Listener getToolBarAnimatorListener();

    int getToolbarHeight();

    View getScrollingView();

    void updateToolbarState();
}
