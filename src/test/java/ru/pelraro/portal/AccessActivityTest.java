/*
 * Posts a protected action to AccessActivity while no account exists and checks that it waits. It
 * then adds an account and checks that a pause and resume let the action run once with that
 * account's login.
 */
package ru.pelraro.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.BaseAccessEvent;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.ui.AccessActivity;

/** A protected action runs through AccessActivity's accessor fragment, once an account gives access. */
@RunWith(RobolectricTestRunner.class)
public class AccessActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static so the nested event class can record into it; each entry joins the owner's class name
     * and the active login.
     */
    static final List<String> runs = new ArrayList<>();

    static class ReadLoginEvent extends BaseAccessEvent<AccessActivity, Object> {
        ReadLoginEvent(AccessActivity owner) { super(owner); }
        @Override public void access(ContentDataManager dataManager) throws AccessibilityException {
            runs.add(getOwnerOrThrow().getClass().getSimpleName() + ":" + getDataManagerOrThrow().getActiveLogin());
            // Marks the event complete right after its single recording.
            onEventComplete();
        }
        @Override protected Object getCallHandler(AccessActivity owner) { return owner; }
    }

    @Test
    public void protectedActionWaitsForAccessAndRunsThroughTheAccessor() {
        ActivityController<AccessActivity> controller = Robolectric.buildActivity(AccessActivity.class).setup();
        AccessActivity activity = controller.get();
        // No account exists yet, so the event must stay pending.
        activity.postAccessEvent(new ReadLoginEvent(activity));
        assertTrue(runs.isEmpty());

        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        // The pause and resume give the activity a chance to deliver the pending event now that an
        // account exists.
        controller.pause().resume();
        assertEquals(List.of("AccessActivity:anna@pelraro.ru"), runs);
    }
}
