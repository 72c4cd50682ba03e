/*
 * Wraps AndroidX's AlertDialog.Builder behind a small fluent API. Each Builder setter passes its
 * value straight to the wrapped builder and returns itself for chaining. create() builds the
 * AlertDialog and wraps it in a CompatDialog, which hands it out through getDialog().
 */
package ru.pelraro.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog, built the same way on every Android version.
 */
public class CompatDialog {

    /**
     * The built dialog. Nothing in this class shows it.
     */
    private final Dialog dialog;

    /**
     * Private, so instances come only from Builder.create().
     */
    private CompatDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /**
         * Returns the builder's context, which carries the dialog theme and is fit for inflating
         * the view passed to setView.
         */
        public Context getContext() {
            return builder.getContext();
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * The button text is a string resource id, and a click also dismisses the dialog.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * When false, the back key and outside taps don't cancel the dialog, so the cancel
         * listener doesn't fire from them.
         */
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        /**
         * Each call builds a new dialog from the same settings.
         */
        public CompatDialog create() {
            return new CompatDialog(builder.create());
        }
    }
}
