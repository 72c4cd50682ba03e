/*
 * Lists the entries of the folder that DownloadDirectory resolves and lets the user walk into
 * folders or pick an entry. Entries are sorted by name ignoring case, and folders get a trailing
 * slash. The click listener reads the "extra_only_folder" flag on each tap. Without the flag,
 * tapping a folder descends into it and tapping a file returns it. With the flag, tapping a folder
 * returns it and tapping a file does nothing.
 */
package ru.pelraro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.ui.fragments.mailbox.DownloadDirectory;

/**
 * Browses the app's files (the downloads folder, where attachments are saved) and picks one:
 * RESULT_OK with the file's Uri. With "extra_only_folder" a folder is picked instead.
 */
public class MailFileBrowserActivity extends AppCompatActivity {

    /**
     * Set by show to the folder whose entries are currently listed.
     */
    private File current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.reading_file_browser_title);
        ListView list = new ListView(this);
        list.setId(R.id.file_browser_list);
        setContentView(list);
        show(list, new File(DownloadDirectory.resolve(this).getPath()));
    }

    private void show(ListView list, File dir) {
        current = dir;
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a folder or cannot be read, so the list then shows
        // nothing instead of failing.
        List<File> entries = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Sorting ignores case, so "b.txt", "A" and "c" are listed as A, b.txt, c.
        entries.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<>();
        for (File f : entries) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The listener captures this call's entries, so a tapped position maps to the row the
        // adapter shows. Descending replaces both the adapter and the listener.
        list.setOnItemClickListener((parent, view, position, id) -> {
            File picked = entries.get(position);
            boolean onlyFolder = getIntent().getBooleanExtra("extra_only_folder", false);
            if (picked.isDirectory() && !onlyFolder) {
                show(list, picked);
            } else if (picked.isDirectory() == onlyFolder) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
                finish();
            }
        });
    }
}
