/*
 * Builds a query field above a RecyclerView in code. Every text change reruns show, which loads
 * each folder's letters for the active login and keeps those that matches accepts. The
 * MailboxSearch from the intent supplies the starting text. When it has a sender, it switches
 * matches to that sender's letters.
 */
package ru.pelraro.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.adapter.MessagesAdapter;

/**
 * The mailbox search: the signed-in account's letters (of every folder, newest first in each) whose
 * sender, subject or snippet hold the typed text. Opens with the query of "extra_search_query".
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Created with the activity so onCreate can attach it to the list before any search runs.
     */
    private final MessagesAdapter adapter = new MessagesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setId(com.my.mail.R.id.mailslist_search_query);
        query.setHint(com.my.mail.R.string.mailslist_search_hint);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        root.addView(query, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
        // Null when the intent carries no such extra; the search then starts empty and uses the
        // plain text rules.
        MailboxSearch search = (MailboxSearch) getIntent().getSerializableExtra("extra_search_query");
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString());
            }
        });
        // search is assigned before setText because setText fires afterTextChanged, and the
        // resulting show and matches calls read this field.
        this.search = search;
        // A missing search starts with empty text, and show then lists nothing.
        query.setText(search == null ? "" : search.getSearchText());
        if (search != null && search.getFrom() != null) show(query.getText().toString());
    }

    /**
     * The intent's search settings, or null; they decide which rules matches uses.
     */
    private MailboxSearch search;

    /** The letters of the search's sender (with attachments when it asks) whose fields hold the text. */
    private boolean matches(MailMessage mail, String needle) {
        // Sender mode: the sender must equal search.getFrom() ignoring case, and the letter must
        // have attachments when the search asks for them. An empty needle then accepts every
        // letter from that sender.
        if (search != null && search.getFrom() != null) {
            return mail.getFrom() != null && mail.getFrom().equalsIgnoreCase(search.getFrom())
                    && (!search.isWithAttachments() || mail.hasAttachments())
                    && (needle.isEmpty() || contains(mail.getSubject(), needle) || contains(mail.getSnippet(), needle));
        }
        // Plain mode: an empty needle matches nothing. The needle "inv" matches a letter whose
        // subject is "Invoice", since contains lowercases the field.
        return !needle.isEmpty() && (contains(mail.getFrom(), needle) || contains(mail.getSubject(), needle) || contains(mail.getSnippet(), needle));
    }

    private void show(String text) {
        List<MailListItem<?>> found = new ArrayList<>();
        // Trims and lowercases with Locale.ROOT, so "  Bob " becomes "bob". contains lowercases
        // each field the same way.
        String needle = text.trim().toLowerCase(Locale.ROOT);
        CommonDataManager dataManager = CommonDataManager.from(this);
        String login = dataManager.getActiveLogin();
        // Loading is skipped when there is nothing to look for or nobody is signed in. The adapter
        // then receives an empty list, which clears earlier results.
        if ((!needle.isEmpty() || search != null && search.getFrom() != null) && login != null) {
            try {
                // Each folder's letters are loaded through a request built from the folder id and
                // the active login.
                for (MailBoxFolder folder : dataManager.getFolders(new ContentDataManager())) {
                    for (MailMessage mail : dataManager.createFolderRequest(new ContentDataManager(), folder.getId(), login).load()) {
                        if (matches(mail, needle)) {
                            found.add(mail);
                        }
                    }
                }
            } catch (AccessibilityException e) {
                // An AccessibilityException from any folder discards the results gathered so far,
                // so the list shows nothing.
                found.clear();
            }
        }
        // Replaces the adapter's letters with this run's results.
        adapter.setMails(found);
    }

    /**
     * A null field never matches.
     */
    private static boolean contains(String value, String needle) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(needle);
    }
}
