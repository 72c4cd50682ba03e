package ru.pelraro.pin;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.my.mail.R;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.AnalyticActivity;

/**
 * Asks for the app's PIN: the right one unlocks the content (RESULT_OK), a wrong one is refused and
 * asked for again; back cancels (RESULT_CANCELED) and "log out" answers RESULT_LOGOUT.
 */
public class PinValidateActivity extends AnalyticActivity {
    public static final int RESULT_LOGOUT = 7629;

    private EditText input;
    private View error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_validate_activity);
        input = findViewById(R.id.pin_input);
        error = findViewById(R.id.pin_error);
        setResult(RESULT_CANCELED);
        findViewById(R.id.pin_ok).setOnClickListener(v -> validate());
        findViewById(R.id.pin_logout).setOnClickListener(v -> {
            setResult(RESULT_LOGOUT);
            finish();
        });
    }

    private void validate() {
        PinManager pinManager = CommonDataManager.from(this).getPinManager();
        if (pinManager.unlock(new PinCode(input.getText().toString()))) {
            setResult(RESULT_OK);
            finish();
        } else {
            input.setText("");
            error.setVisibility(View.VISIBLE);
        }
    }
}
