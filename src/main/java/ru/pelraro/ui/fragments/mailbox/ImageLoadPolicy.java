/*
 * Decides whether mail images may load, based on a stored setting, and reports changes to one
 * listener. The setting picks a policy: fixed off, fixed on, or one that follows measured
 * connection quality. The outer object caches the allowed flag, seeded from the policy at
 * construction. It forwards a policy callback only when that callback flips the flag, so repeated
 * reports of the same state are dropped. Reporting starts only in setListener, which registers
 * this object with the policy, and stops when removeListener gets the same listener instance.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.concurrent.Callable;

import ru.pelraro.util.connection_class.ConnectionClassMonitor;
import ru.pelraro.util.signal_indicator.SignalIndicator;
import ru.pelraro.utils.Locator;

public class ImageLoadPolicy implements ImageLoadingController, ImageLoadingController.Listener {
    @NonNull
    private final ImageLoadPolicy.Policy policy;
    /**
     * Cached answer for isImageLoadingEnabled. Only the two callbacks change it, and each returns
     * early when the flag already has the target value.
     */
    private boolean imagesAllowed;
    @Nullable
    private ImageLoadingController.Listener listener;

    public ImageLoadPolicy(@NonNull SharedPreferences preferences, @NonNull Context context) {
        // The policy is chosen once per instance; a later change of the preference does not affect
        // this object.
        policy = ImageLoadPolicy.ImagesPolicyType.from(preferences).createPolicy(context);
        imagesAllowed = policy.isAllowed();
    }

    @Override
    public void setListener(@NonNull ImageLoadingController.Listener listener) {
        this.listener = listener;
        // Registers this object, not the caller's listener, with the policy, so every policy
        // callback passes through the change filter below.
        policy.setListener(this);
    }

    @Override
    public void onImageLoadingDisabled() {
        if (imagesAllowed) {
            imagesAllowed = false;
            if (listener != null) {
                listener.onImageLoadingDisabled();
            }
        }
    }

    @Override
    public void removeListener(@Nullable ImageLoadingController.Listener listener) {
        // Identity comparison: only the listener currently set is removed, and any other instance
        // is ignored.
        if (this.listener == listener) {
            this.listener = null;
            policy.setListener(null);
        }
    }

    @Override
    public void onImageLoadingEnabled() {
        if (!imagesAllowed) {
            imagesAllowed = true;
            if (listener != null) {
                listener.onImageLoadingEnabled();
            }
        }
    }

    @Override
    public boolean isImageLoadingEnabled() {
        return imagesAllowed;
    }

    private interface Policy {
        boolean isAllowed();

        void setListener(@Nullable ImageLoadingController.Listener listener);
    }

    enum ImagesPolicyType {
        NEVER {
            @Override
            Policy createPolicy(Context context) {
                return new StaticPolicy(false);
            }
        },
        WIFI {
            @Override
            Policy createPolicy(Context context) {
                return new ConnectionClassPolicy(context);
            }
        },
        ALWAYS {
            @Override
            Policy createPolicy(Context context) {
                return new StaticPolicy(true);
            }
        };

        public static ImagesPolicyType from(SharedPreferences preferences) {
            // A missing preference falls back to WIFI; a stored string that is not a constant name
            // makes valueOf throw IllegalArgumentException.
            return valueOf(preferences.getString("show_images_settings_pref", WIFI.name()));
        }

        abstract Policy createPolicy(Context context);
    }

    /**
     * Fixed answer that never reports, so setListener does nothing and the flag stays as read at
     * construction.
     */
    private static class StaticPolicy implements Policy {
        private final boolean enabled;

        private StaticPolicy(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isAllowed() {
            return enabled;
        }

        @Override
        public void setListener(ImageLoadingController.Listener listener) {

        }
    }

    /**
     * Answers from connection quality and re-evaluates each time the monitor reports a bandwidth
     * change, calling the listener with enabled or disabled.
     */
    private static class ConnectionClassPolicy implements Policy, ConnectionClassMonitor.Listener {
        @NonNull
        private static final ConnectionQuality goodQuality = ConnectionQuality.GOOD;
        @NonNull
        private final ConnectionClassMonitor connectionClass;
        @NonNull
        private final SignalIndicator<Void> qualityIndicator;
        @NonNull
        private final SignalIndicator<Boolean> wifiIndicator;
        private ImageLoadingController.Listener listener;


        public ConnectionClassPolicy(@NonNull Context context) {
            connectionClass = Locator.from(context).locate(ConnectionClassMonitor.class);

            // GOOD quality runs a callable that reports images enabled; the default action reports
            // disabled.
            SignalIndicator.Builder<Void> qualityBuilder = new SignalIndicator.Builder<>(context);
            qualityBuilder.setQualityAction(goodQuality, new DeactivateCallable());
            qualityBuilder.setDefaultAction(new ActivateCallable());
            qualityIndicator = qualityBuilder.build();

            // Same mapping as above, but returning a value instead of calling the listener: true
            // for GOOD, false by default.
            SignalIndicator.Builder<Boolean> wifiBuilder = new SignalIndicator.Builder<>(context);
            wifiBuilder.setQualityAction(goodQuality, new ConstantCallable<>(true));
            wifiBuilder.setDefaultAction(new ConstantCallable<>(false));
            wifiIndicator = wifiBuilder.build();
        }

        @Override
        public boolean isAllowed() {
            return wifiIndicator.evaluate();
        }

        @Override
        public void setListener(@Nullable ImageLoadingController.Listener listener) {
            // The field is assigned before registering, so the callables below find a listener
            // once callbacks start; passing null unregisters from the monitor.
            this.listener = listener;
            if (listener != null) {
                connectionClass.register(this);
            } else {
                connectionClass.unregister(this);
            }
        }

        @Override
        public void onBandwidthChanged(ConnectionQuality currentBandwidthQuality) {
            // The reported quality is ignored; qualityIndicator.evaluate() picks one of the two
            // callables, and that callable calls the listener.
            qualityIndicator.evaluate();
        }

        private static class ConstantCallable<T> implements Callable<T> {
            @Nullable
            private final T value;

            public ConstantCallable(@Nullable T value) {
                this.value = value;
            }

            @Override
            public T call() throws Exception {
                return value;
            }
        }

        /**
         * GOOD-quality action: tells the listener images are enabled.
         */
        private class DeactivateCallable implements Callable<Void> {

            @Override
            public Void call() throws Exception {
                listener.onImageLoadingEnabled();
                return null;
            }
        }

        /**
         * Default action: tells the listener images are disabled.
         */
        private class ActivateCallable implements Callable<Void> {

            @Override
            public Void call() throws Exception {
                listener.onImageLoadingDisabled();
                return null;
            }
        }
    }
}
