package ru.pelraro.ui.auth.welcome;

import android.content.Context;
import android.widget.FrameLayout;

/** The welcome screen's view, built by the TutorialAndDialogFactory from its arguments. */
public class WelcomeView extends FrameLayout {

    private final Args args;

    public WelcomeView(Context context, Args args) {
        super(context);
        this.args = args;
    }

    /** What the welcome view is built with. */
    public static class Args {
    }
}
