package ru.pelraro.ui.attachmentsgallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import ru.pelraro.logic.content.AttachInformation;

/**
 * The attachments gallery of a letter: pages through them from the one tapped, saves or shares
 * them all. Ends with RESULT_CANCELED and "mail_deleted" when the letter is gone.
 */
public class AttachmentGalleryActivity extends AppCompatActivity {

    /**
     * The gallery of the letter's attachments, opened on the tapped one (at position, of count).
     */
    public static Intent createIntent(Context context, String account, String mailId, String from,
            AttachInformation attach, int position, int count) {
        return new Intent(context, AttachmentGalleryActivity.class)
                .putExtra("mail_account", account)
                .putExtra("mail_id", mailId)
                .putExtra("from", from)
                .putExtra("start_position", position)
                .putExtra("first_visible_position", position)
                .putExtra("last_visible_position", position)
                .putExtra("attach_source", new AttachSource(attach, position, count));
    }

    public AttachSource getAttachSource() {
        return (AttachSource) getIntent().getSerializableExtra("attach_source");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachments_gallery_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new AttachmentPagerFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attachments_gallery, menu);
        return true;
    }
}
