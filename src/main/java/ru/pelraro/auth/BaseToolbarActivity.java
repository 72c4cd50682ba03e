package ru.pelraro.auth;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.pelraro.R;

/**
 * An activity with the app's toolbar: its back arrow and the back key go to the top fragment's
 * {@link BackPressedCallback} first, then to {@link #onToolbarBackClicked}.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    /** A fragment that handles back itself; true when it did. */
    public interface BackPressedCallback {
        boolean onBackPressed();
    }

    protected BackPressedCallback findBackPressedCallback() {
        return null;
    }

    protected void onToolbarBackClicked() {
        finish();
    }

    protected void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        BackPressedCallback callback = findBackPressedCallback();
        if (callback != null && callback.onBackPressed()) return;
        onToolbarBackClicked();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
