/*
 * Hosts the permissions fragment and reports the outcome to its caller. A grant finishes with
 * RESULT_OK, while a decline or the toolbar home button finishes with RESULT_CANCELED. A
 * performance trace for the permissions and welcome flow is started in onCreate.
 */
package ru.pelraro.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.my.mail.R;

import ru.pelraro.ui.fragments.VitalPermissionsFragment;
import ru.pelraro.ui.fragments.mailbox.PerformanceMonitor;
import ru.pelraro.ui.fragments.permissions.VitalPermissionsListener;

public class VitalPermissionsActivity extends AnalyticActivity implements VitalPermissionsListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vital_permissions_activity);
        ImageView logoBackgroundView = (ImageView) findViewById(R.id.picture_background);
        BackgroundImageLoader.from(this, logoBackgroundView, R.color.bg_placeholder).load();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, new VitalPermissionsFragment());
            transaction.commit();
        }
        // Runs on every onCreate, including recreations, so the trace start is called again after
        // a configuration change.
        PerformanceMonitor.from(getApplicationContext()).getPermissionsAndWelcomeTrace().start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button is handled like a decline.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionGranted() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPermissionDeclined() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
