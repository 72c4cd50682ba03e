/*
 * Robolectric tests of the attachments gallery opened from a letter, against a stub server reset
 * before each test. They cover paging between the letter's two attachments with the picture
 * decoded, saving all to the download directory, sharing all through a chooser, and a letter
 * deleted on the server before the gallery opens. Loading happens in the background, so await
 * polls the main looper until a condition holds. openTheLetter and openGallery chain: the intent
 * started by the read screen is what builds the gallery activity.
 */
package ru.pelraro.reading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity;
import ru.pelraro.ui.attachmentsgallery.AttachmentPager;
import ru.pelraro.ui.fragments.mailbox.DownloadDirectory;
import ru.pelraro.ui.readmail.ReadActivity;
import stubs.server.StubServer;

/** The attachments gallery of a letter: paging (pictures decoded), save all, share all, and a letter deleted meanwhile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsGalleryTest {
    /**
     * Kept so tests can read and edit the stub server's JSON state.
     */
    private StubServer server;

    /** FileProvider keeps its paths for the process; each test has its own app directories. */
    static void forgetFileProviderPaths() throws Exception {
        // Reflection on FileProvider's private static sCache field; clearing its map makes the
        // provider read its paths again for this test's app directories.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void signIn() throws Exception {
        forgetFileProviderPaths();
        server = TestServer.fresh();
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds plus idle time, then asserts
     * the condition, so a timeout fails the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the letter's read screen (its attachments listed). */
    private ReadActivity openTheLetter() throws Exception {
        // Header for the message with id m3; the server data is expected to hold it with two
        // attachments.
        HeaderInfo header = new HeaderInfo("m3", "anna@pelraro.ru", 0, "olga@pelraro.ru", "Holiday photos");
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class,
                ReadActivity.createIntent(RuntimeEnvironment.getApplication(), header)).setup().get();
        LinearLayout rows = read.findViewById(R.id.mail_view_attachments);
        // Rows are filled only after the letter loads, so the test waits for both; row 1 is
        // boat.jpg.
        await(() -> rows.getChildCount() == 2);
        assertEquals("boat.jpg", ((TextView) rows.getChildAt(1)).getText().toString());
        return read;
    }

    /** Taps the letter's second attachment: the gallery opens on it. */
    private ActivityController<AttachmentGalleryActivity> openGallery(ReadActivity read) {
        ((LinearLayout) read.findViewById(R.id.mail_view_attachments)).getChildAt(1).performClick();
        // The click only records the intent, because Robolectric does not launch it; the gallery
        // is built from that recorded intent.
        return Robolectric.buildActivity(AttachmentGalleryActivity.class, shadowOf(read).getNextStartedActivity()).setup();
    }

    @Test
    public void pagesThroughTheAttachmentsThenSavesAndSharesThemAll() throws Exception {
        AttachmentGalleryActivity gallery = openGallery(openTheLetter()).get();
        AttachmentPager pager = gallery.findViewById(R.id.attachments_viewpager);
        // The gallery opens on the tapped attachment, index 1.
        assertEquals(1, pager.getCurrentItem());
        await(() -> "boat.jpg".contentEquals(gallery.getTitle()));
        // The thumbnail holds a BitmapDrawable only once the picture has been decoded.
        await(() -> ((ImageView) pager.findViewById(R.id.attachment_thumbnail)).getDrawable() instanceof BitmapDrawable);
        assertEquals("lake.jpg", pager.getAdapter().getPageTitle(0).toString());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());

        shadowOf(gallery).clickMenuItem(R.id.toolbar_action_save_all_attachments);
        // Both files must appear; the saved lake.jpg is compared byte for byte with the server's
        // base64 content for a1.
        File dir = new File(DownloadDirectory.resolve(gallery).getPath());
        await(() -> new File(dir, "lake.jpg").exists() && new File(dir, "boat.jpg").exists());
        JsonObject files = server.state().getAsJsonObject("reading").getAsJsonObject("files");
        assertArrayEquals(Base64.decode(files.get("a1").getAsString(), Base64.DEFAULT),
                Files.readAllBytes(new File(dir, "lake.jpg").toPath()));

        shadowOf(gallery).clickMenuItem(R.id.toolbar_action_share_all_attachments);
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        await(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The share intent is wrapped in a chooser and is read from its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Stream order follows attachment order, so boat.jpg is second.
        assertTrue(streams.get(1).toString(), streams.get(1).toString().endsWith("boat.jpg"));
    }

    @Test
    public void aLetterDeletedMeanwhileEndsTheGalleryAndTheLetterSaysSo() throws Exception {
        ReadActivity read = openTheLetter();
        JsonObject mail = server.state().getAsJsonObject("mail");
        // Removes m3 from the server's message list before the gallery opens; the loop stops right
        // after the removal so it does not keep iterating the array it just changed.
        for (JsonElement m : mail.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals("m3")) {
                mail.getAsJsonArray("messages").remove(m);
                break;
            }
        }
        AttachmentGalleryActivity gallery = openGallery(read).get();
        await(gallery::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        // Robolectric does not deliver results between activities, so the test hands the gallery's
        // cancel result back to the read screen, which then shows the letter-gone text.
        shadowOf(read).receiveResult(gallery.getIntent(), Activity.RESULT_CANCELED, shadowOf(gallery).getResultIntent());
        assertEquals(read.getString(R.string.reading_letter_gone), ((TextView) read.findViewById(R.id.mail_view_body)).getText().toString());
    }
}
