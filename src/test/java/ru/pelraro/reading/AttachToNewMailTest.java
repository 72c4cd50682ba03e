/*
 * Robolectric tests of the new-mail screen's attachment flows. Each attach menu entry must start
 * the expected intent, and the result fed back to the screen must be added to the attachment list;
 * files shared in with ACTION_SEND_MULTIPLE must arrive already attached. pick clicks a menu entry
 * and returns the intent it started, and attachments reads the list text, which holds one file
 * name per line.
 */
package ru.pelraro.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.my.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ru.pelraro.mailapp.TestServer;
import ru.pelraro.portal.PortalManager;
import ru.pelraro.ui.MailFileBrowserActivity;
import ru.pelraro.ui.mediabrowser.MediaBrowserActivity;
import ru.pelraro.ui.writemail.WriteActivity;

/** Attaching to a new mail from each source of its menu, and files shared into the app. */
@RunWith(RobolectricTestRunner.class)
public class AttachToNewMailTest {

    /**
     * The FileProvider cache is cleared, the test server is reset and one account is added, so the
     * write screen opens with a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        AttachmentsGalleryTest.forgetFileProviderPaths();
        TestServer.fresh();
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
    }

    /**
     * Idling runs the posted menu handling before the started intent is read; the result is null
     * when nothing was started.
     */
    private static Intent pick(WriteActivity write, int menuItem) {
        shadowOf(write).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(write).getNextStartedActivity();
    }

    /**
     * Names are joined with newlines, as the assertions below rely on.
     */
    private static String attachments(WriteActivity write) {
        return ((TextView) write.findViewById(R.id.new_mail_attachments)).getText().toString();
    }

    @Test
    public void eachSourceOfTheMenuAttachesItsFiles() {
        // The camera permission is granted up front, so the camera entry starts the capture intent
        // directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class,
                WriteActivity.createIntent(RuntimeEnvironment.getApplication(), R.string.action_new_mail)).setup().get();

        Intent camera = pick(write, R.id.new_mail_attach_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data; the attachment is expected to get a name beginning
        // with "photo_".
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(attachments(write), attachments(write).startsWith("photo_"));

        Intent app = pick(write, R.id.new_mail_attach_app);
        assertEquals(Intent.ACTION_GET_CONTENT, app.getAction());
        shadowOf(write).receiveResult(app, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/report.pdf")));
        // The picked document is appended after the photo, on a new line.
        assertTrue(attachments(write), attachments(write).endsWith("\nreport.pdf"));

        // no cloud app: its store page opens (on the web without a store); in portal mode the mini cloud is asked for, and no app offers it
        Intent store = pick(write, R.id.new_mail_attach_cloud);
        assertEquals(write.getString(R.string.cloud_link), store.getDataString());
        // In portal mode the cloud entry asks for something no app handles, so nothing starts and
        // an error toast is shown.
        new PortalManager(write).enablePortalMode();
        assertEquals(null, pick(write, R.id.new_mail_attach_cloud));
        assertEquals(write.getString(R.string.error_no_browser_found), ShadowToast.getTextOfLatestToast());

        Intent files = pick(write, R.id.new_mail_attach_files);
        assertEquals(MailFileBrowserActivity.class.getName(), files.getComponent().getClassName());
        // The default of true makes the assertion fail if the extra is missing.
        assertFalse(files.getBooleanExtra("extra_only_folder", true));
        Intent media = pick(write, R.id.new_mail_attach_media);
        assertEquals(MediaBrowserActivity.class.getName(), media.getComponent().getClassName());
        shadowOf(write).receiveResult(media, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/lake.jpg")));
        // The media pick is appended after the document, keeping the order of attaching.
        assertTrue(attachments(write), attachments(write).endsWith("report.pdf\nlake.jpg"));
    }

    @Test
    public void filesSharedIntoTheAppComeAttached() {
        // Two content URIs are shared; their names are expected in the same order, one per line.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), WriteActivity.class)
                .setAction(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        Uri.parse("content://files/one.txt"), Uri.parse("content://files/two.txt"))));
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class, share).setup().get();
        assertEquals("one.txt\ntwo.txt", attachments(write));
    }
}
