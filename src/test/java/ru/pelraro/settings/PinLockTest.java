/*
 * Tests of the PIN lock. A PIN is stored through the PinManager from CommonDataManager. An
 * activity then taken through stop and start requests PinValidateActivity, which the first test
 * builds from that request before entering a code into pin_input and tapping pin_ok. A wrong code
 * keeps the screen open, shows pin_error and leaves the lock on. The right code finishes the
 * screen with RESULT_OK and unlocks. The second test checks only that MailPortalActivity makes the
 * same request.
 */
package ru.pelraro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinManager;
import ru.pelraro.pin.PinValidateActivity;
import ru.pelraro.ui.AccessActivity;
import ru.pelraro.ui.portal.MailPortalActivity;

/** PIN lock: with a PIN set, coming back to the app asks for it; a wrong PIN is refused, the right one lets in. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void returningToTheAppAsksForThePinAndRefusesAWrongOne() {
        PinManager pin = CommonDataManager.from(app).getPinManager();
        pin.setPin(new PinCode("2468"));
        ActivityController<AccessActivity> screen = Robolectric.buildActivity(AccessActivity.class).setup();
        // The PIN is already set, yet the first setup must not ask for it; only returning to the
        // app does.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // Pause and stop, then start and resume, take the activity through leaving and returning
        // to the app.
        screen.pause().stop();
        screen.start().resume();
        Intent asked = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PinValidateActivity.class.getName(), asked.getComponent().getClassName());

        // Built from the requested intent so the PIN screen gets whatever extras AccessActivity
        // put in it.
        PinValidateActivity pinScreen = Robolectric.buildActivity(PinValidateActivity.class, asked).setup().get();
        EditText input = pinScreen.findViewById(R.id.pin_input);
        input.setText("1111");
        pinScreen.findViewById(R.id.pin_ok).performClick();
        assertFalse(pinScreen.isFinishing());
        assertEquals(View.VISIBLE, pinScreen.findViewById(R.id.pin_error).getVisibility());
        // The lock is still on after the wrong code.
        assertTrue(pin.isLocked());

        input.setText("2468");
        pinScreen.findViewById(R.id.pin_ok).performClick();
        assertTrue(pinScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        assertFalse(pin.isLocked());
    }

    /** The main screen asks for the PIN too when the app comes back. */
    @Test
    public void theMainScreenAsksForThePinWhenTheAppComesBack() throws Exception {
        TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        CommonDataManager.from(app).getPinManager().setPin(new PinCode("2468"));
        ActivityController<MailPortalActivity> screen = Robolectric.buildActivity(MailPortalActivity.class).setup();
        screen.pause().stop();
        screen.start().resume();
        Intent asked = shadowOf(screen.get()).getNextStartedActivity();
        // MailPortalActivity may start other activities first, so started intents are drained
        // until the PIN screen turns up or none remain; null means it never asked.
        while (asked != null && !asked.getComponent().getClassName().equals(PinValidateActivity.class.getName())) {
            asked = shadowOf(screen.get()).getNextStartedActivity();
        }
        assertTrue(asked != null);
    }
}
