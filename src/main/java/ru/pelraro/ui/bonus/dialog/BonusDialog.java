package ru.pelraro.ui.bonus.dialog;

import android.app.Dialog;
import android.content.Context;

/** The bonus offer's dialog, built by the TutorialAndDialogFactory from its arguments. */
public class BonusDialog extends Dialog {

    private final Args args;

    public BonusDialog(Context context, Args args) {
        super(context);
        this.args = args;
    }

    /** What the bonus dialog is built with. */
    public static class Args {
    }
}
