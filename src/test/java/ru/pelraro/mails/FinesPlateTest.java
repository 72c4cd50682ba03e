/*
 * Drives the launched app through ScreenPlayer against a freshly seeded server with one account.
 * It finds the fine letter's plate in the mails list and checks its subject, skin tag and map
 * preview. It then clicks the preview twice: the first click's geo intent is only recorded, and
 * the second runs with activity resolution checked, so no app can handle it.
 */
package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.my.mail.R;

import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;

/** A fine's letter in the main screen's list shows the fines plate with the place's map, which opens the place. */
@RunWith(RobolectricTestRunner.class)
public class FinesPlateTest {

    /**
     * The h1000dp qualifier gives a 1000dp-tall screen, leaving the list room to lay out more
     * rows.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void plateUnderTheFinesLetterPreviewsThePlaceAndOpensItsGeoLink() throws Exception {
        TestServer.fresh();
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("boris@pelraro.ru", "ru.pelraro"), "boris-pass", null);
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.waitFor("Traffic fine");
        Activity activity = player.current();
        // The plate is the view that holds its title, reached as the title's parent inside the row
        // found by subject.
        View plate = (View) SmartReplyPlateTest.row(activity, "Speeding on Tverskaya").findViewById(R.id.plate_title).getParent();

        assertEquals("Speeding on Tverskaya", ((TextView) plate.findViewById(R.id.plate_subject)).getText().toString());
        assertEquals("fines_with_map", plate.getTag(R.id.plate_skin));
        ImageView preview = plate.findViewById(R.id.preview_image);
        // The map preview appears later than the plate, so the player runs up to 100 "wait 100"
        // steps, stopping as soon as the preview is visible.
        for (int i = 0; i < 100 && preview.getVisibility() != View.VISIBLE; i++) player.play("wait 100");
        // The preview's bitmap must be exactly as wide as the view was measured to be.
        assertEquals(preview.getMeasuredWidth(), ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        preview.performClick();
        assertEquals("geo:55.750000,37.620000", shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checking on, Robolectric only starts activities that resolve, and nothing
        // here handles geo URIs, so the second click must fall back to the app's message.
        shadowOf(activity.getApplication()).checkActivities(true);
        preview.performClick();
        player.waitFor("No app can open geo links");
        // Only the last screen of the transcript, from its final "== " marker on, is checked, so
        // an earlier screen with the same text cannot satisfy the assertion.
        String screen = player.transcript().substring(player.transcript().lastIndexOf("== "));
        assertTrue(screen, screen.contains("\"No app can open geo links\""));
    }
}
