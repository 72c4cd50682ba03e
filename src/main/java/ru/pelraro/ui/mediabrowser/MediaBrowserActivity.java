/*
 * Lists the display names of the media store's external images, newest first, and keeps a parallel
 * list of their content Uris in the same order. Tapping a row returns that image's Uri as the
 * result data, together with the caller's "EXT_SELECTED_ITEMS" extra passed through unchanged, and
 * then closes the screen.
 */
package ru.pelraro.ui.mediabrowser;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses the device's pictures and picks one: RESULT_OK with its Uri. "EXT_SELECTED_ITEMS" holds
 * what the letter already has (handed back untouched).
 */
public class MediaBrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.reading_media_browser_title);
        ListView list = new ListView(this);
        list.setId(R.id.media_browser_list);
        setContentView(list);
        List<Uri> uris = new ArrayList<>();
        List<String> names = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        // try-with-resources closes the cursor; a null cursor leaves both lists empty, so the
        // screen shows an empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is _ID and column 1 is DISPLAY_NAME, matching the order of the
                // projection; each id becomes a Uri under the external images collection.
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                names.add(cursor.getString(1));
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter position indexes the Uri list directly, since both lists were filled in
            // the same loop.
            Intent result = new Intent().setData(uris.get(position))
                    .putExtra("EXT_SELECTED_ITEMS", getIntent().getSerializableExtra("EXT_SELECTED_ITEMS"));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
