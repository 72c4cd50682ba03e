/*
 * Base activity that reports start and stop to ActivityAnalytics, logs creation, and guards
 * against intents whose extras fail to unparcel. It also maps request codes to and from the
 * RequestCode type for activity results, and sets the screen orientation from
 * BaseSettingsActivity.
 */
package ru.pelraro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InvalidClassException;

import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.util.analytics.ActivityAnalytics;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.V, logTag = "AnalyticActivity")
public abstract class AnalyticActivity extends AppCompatActivity {

    private static final Log logger = Log.getLog(AnalyticActivity.class);

    /**
     * Keeps only the action, flags and categories; data, type, component and extras are not
     * copied, so the copy carries none of the original's extras.
     */
    private Intent copyIntent(Intent intent) {
        Intent copy = new Intent();
        copy.setAction(intent.getAction());
        copy.setFlags(intent.getFlags());
        if (intent.getCategories() != null) {
            for (String category : intent.getCategories()) {
                copy.addCategory(category);
            }
        }
        return copy;
    }

    protected void sanitizeIntent(Intent it) {
        try {
            // Reading the keys unparcels the extras
            if (it.getExtras() != null) {
                it.getExtras().keySet();
            }
        } catch (RuntimeException e) {
            // Extras that cannot be unparcelled are dropped by replacing the intent with a copy
            if (e.getCause() instanceof InvalidClassException) {
                Intent newIntent = copyIntent(it);
                setIntent(newIntent);
            } else {
                // Any other failure is rethrown unchanged, so only an InvalidClassException cause
                // leads to the intent being replaced.
                throw e;
            }
        }
    }

    public void applyOrientation() {
        setRequestedOrientation(BaseSettingsActivity.getScreenOrientation(this));
    }

    public void startForResult(Intent intent, RequestCode requestCode) {
        startActivityForResult(intent, requestCode.id());
    }

    /**
     * Empty hook for subclasses, called for each activity result.
     */
    protected void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
    }

    /**
     * Hands results on to onRequestResult with a typed RequestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.onRequestResult(RequestCode.from(requestCode), resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("onCreate()");
        // Runs after super.onCreate, so subclasses that call super.onCreate first read the
        // sanitized intent.
        sanitizeIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityAnalytics.onStart(this);
    }

    @Override
    protected void onStop() {
        // Analytics is told of the stop before the framework's onStop, the reverse of onStart,
        // where it is told afterwards.
        ActivityAnalytics.onStop(this);
        super.onStop();
    }
}
