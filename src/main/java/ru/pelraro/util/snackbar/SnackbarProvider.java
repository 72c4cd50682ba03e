/*
 * SnackbarProvider.from(context) gives builders whose show() offers the message to a
 * SnackbarUpdater. By default that updater is the context itself when it implements one. If there
 * is no updater, or it declines (showSnackbar returns false), a short Toast shows the message
 * instead.
 */
package ru.pelraro.util.snackbar;

import android.content.Context;
import android.widget.Toast;

import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.snackbar.SnackbarUpdater;

/**
 * Shows a message as a snackbar of the screen when the screen shows snackbars (a SnackbarUpdater),
 * else as a toast.
 */
public class SnackbarProvider {
    private final Context context;

    private SnackbarProvider(Context context) {
        this.context = context;
    }

    public static SnackbarProvider from(Context context) {
        return new SnackbarProvider(context);
    }

    public Builder builder() {
        return new Builder();
    }

    /**
     * Same as builder().
     */
    public Builder newSnackbar() {
        return builder();
    }

    public class Builder {
        private final SnackbarParams params = new SnackbarParams();
        /**
         * Chosen when the Builder is made. withUpdater replaces it, and null forces a toast.
         */
        private SnackbarUpdater updater = context instanceof SnackbarUpdater ? (SnackbarUpdater) context : null;

        public Builder message(String message) {
            // Messages are always aligned to the start.
            params.setMessage(message, SnackbarParams.TextAlignment.START);
            return this;
        }

        public Builder message(int messageId) {
            // Resolves the string resource with the provider's context.
            return message(context.getString(messageId));
        }

        public Builder withUpdater(SnackbarUpdater updater) {
            this.updater = updater;
            return this;
        }

        public void show() {
            if (updater == null || !updater.showSnackbar(params)) {
                // Reached, for example, when CoordinatorSnackbarUpdater finds no parent view and
                // returns false.
                Toast.makeText(context, params.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
