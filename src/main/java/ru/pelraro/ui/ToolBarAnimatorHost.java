package ru.pelraro.ui;

import ru.pelraro.toolbars.animation.ToolBarAnimator;

/** The screen whose toolbars the mails list's panels animate with. */
public interface ToolBarAnimatorHost {
    ToolBarAnimator getToolBarAnimator();
}
