/*
 * Guards an activity behind the PIN lock: checkPinRequired launches the PIN screen when the
 * content manager reports the data as inaccessible, and onActivityResult reacts to what that
 * screen returns. The waitingForAuth flag is shared by these steps, so only one PIN screen is
 * pending at a time, and saveState together with the constructor carry it across activity
 * recreation. A cancelled PIN check restarts the app in a fresh task. A logout result clears the
 * session, opens the splash screen and finishes the activity.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.SplashScreenActivity;
import ru.pelraro.pin.PinValidateActivity;
import ru.pelraro.ui.ClearTaskActivity;
import ru.pelraro.ui.RequestCode;

public class PinLockController {

    private Activity activity;
    /**
     * True from the moment the PIN screen is launched until its VALIDATE_PIN result arrives;
     * restored from the saved bundle under the same key that saveState writes.
     */
    private boolean waitingForAuth;

    public PinLockController(Activity activity, Bundle args) {
        this.activity = activity;

        // On a first launch there is no bundle, so the flag keeps its default of false.
        if (args != null) {
            waitingForAuth = args.getBoolean("extra_pin_waiting_auth", false);
        }
    }

    /**
     * checkAccessibility signals a locked state by throwing AccessibilityException; only the first
     * such throw starts PinValidateActivity, and repeated checks stay quiet until onActivityResult
     * clears the flag.
     */
    public void checkPinRequired() {
        try {
            CommonDataManager.from(activity).checkAccessibility();
        } catch (AccessibilityException exc) {
            if (!waitingForAuth) {
                waitingForAuth = true;
                startPinValidation();
            }
        }
    }

    /**
     * Returns true when the request code belongs to one of the two PIN checks, so the caller can
     * skip its own handling; any other code returns false and leaves the state unchanged.
     */
    public boolean onActivityResult(int requestCode, int resultCode) {
        RequestCode request = RequestCode.from(requestCode);
        switch (request) {
            case VALIDATE_PIN:
                waitingForAuth = false;
                if (resultCode == Activity.RESULT_CANCELED) {
                    restartApp();
                    activity.finish();
                } else if (resultCode == 7629) {
                    // logout result of the PIN screen
                    logoutAndExit();
                }
                return true;
            // This check was not started by checkPinRequired, so waitingForAuth is left as it is
            // and a cancel here does nothing.
            case VALIDATE_PIN_BEFORE_ENTER_SETTINGS:
                if (resultCode == 7629) {
                    logoutAndExit();
                }
                return true;
            default:
                return false;
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("extra_pin_waiting_auth", waitingForAuth);
    }

    /**
     * CLEAR_TASK together with NEW_TASK drops every activity in the current task before
     * ClearTaskActivity starts.
     */
    private void restartApp() {
        Intent restartApp = new Intent(activity, ClearTaskActivity.class);
        restartApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(restartApp);
    }

    private void clearSession() {
        final MailContentManager mailContentManager = CommonDataManager.from(activity);
        mailContentManager.stopPushService();
        mailContentManager.getPinManager().clear();
    }

    /**
     * The push service and PIN data are cleared before the splash screen opens, which then
     * replaces the task.
     */
    private void logoutAndExit() {
        clearSession();
        openSplashScreen();
        activity.finish();
    }

    private void startPinValidation() {
        Intent pinValidate = new Intent(activity, PinValidateActivity.class);
        activity.startActivityForResult(pinValidate, RequestCode.VALIDATE_PIN.id());
    }

    private void openSplashScreen() {
        Intent intent = SplashScreenActivity.createIntent(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
