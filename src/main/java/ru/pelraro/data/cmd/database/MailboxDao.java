/*
 * Moves mail data between the server's JSON, the local mail database and the entity objects the
 * screens use. The store methods replace an account's folders or contacts, or one folder's
 * letters, wholesale inside one transaction, so a failure part way leaves the previous rows in
 * place. Letter changes (read state, delete, move) recompute the folders' messages_count and
 * unread_count from the messages table through updateCounts. Rows are tagged by account name next
 * to their server ids.
 */
package ru.pelraro.data.cmd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailPaymentsMeta;

/**
 * The folders and letters of the accounts in the mail database: stores what the server sent and
 * reads it back for the screens.
 */
public class MailboxDao {
    /**
     * queryMessages reads these by index, from 0 for _id to 14 for thread_id, so the order must
     * match its getters; the reminder column is not read back.
     */
    private static final String[] MESSAGE_COLUMNS = {"_id", "account", "server_id", "folder_id", "from_addr",
            "to_addr", "subject", "snippet", "body", "date", "is_read", "attachments_count", "fine_lat", "fine_lon",
            "thread_id"};

    private final MailDatabase database;

    public MailboxDao(MailDatabase database) {
        this.database = database;
    }

    /** Replaces the account's folders by the server's list ({id, name, messages, unread, restricted}). */
    public void storeFolders(String account, JsonArray folders) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first, inside the same transaction, drops folders the server no longer
            // lists. A missing id, name, messages or unread key makes get return null and throws,
            // which rolls the whole replacement back.
            db.delete(MailDatabase.TABLE_FOLDERS, "account = ?", new String[]{account});
            for (JsonElement e : folders) {
                JsonObject f = e.getAsJsonObject();
                ContentValues values = new ContentValues();
                values.put("account", account);
                values.put("folder_id", f.get("id").getAsLong());
                values.put("name", f.get("name").getAsString());
                values.put("messages_count", f.get("messages").getAsInt());
                values.put("unread_count", f.get("unread").getAsInt());
                // restricted is optional; an absent key counts as not restricted.
                values.put("restricted", f.has("restricted") && f.get("restricted").getAsBoolean());
                db.insert(MailDatabase.TABLE_FOLDERS, null, values);
            }
            // Without this mark endTransaction rolls back, so an exception in the loop keeps the
            // previous folders.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the letters of one folder by the server's list, with their attachments. */
    public void storeMessages(String account, long folderId, JsonArray messages) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            // Only this folder's letters are cleared; the account's letters in other folders stay.
            db.delete(MailDatabase.TABLE_MESSAGES, "account = ? AND folder_id = ?",
                    new String[]{account, String.valueOf(folderId)});
            for (JsonElement e : messages) {
                JsonObject m = e.getAsJsonObject();
                String serverId = m.get("id").getAsString();
                // A letter without an attachments array stores attachments_count 0 and no
                // attachment rows.
                JsonArray attachments = m.has("attachments") ? m.getAsJsonArray("attachments") : new JsonArray();
                ContentValues values = new ContentValues();
                values.put("account", account);
                values.put("server_id", serverId);
                values.put("folder_id", folderId);
                values.put("from_addr", text(m, "from"));
                values.put("to_addr", text(m, "to"));
                values.put("subject", text(m, "subject"));
                values.put("snippet", text(m, "snippet"));
                values.put("body", text(m, "body"));
                values.put("date", m.get("date").getAsLong());
                // Stores 1 for read; queryMessages passes is_read == 0 to the constructor, the
                // inverse of this flag.
                values.put("is_read", m.get("read").getAsBoolean() ? 1 : 0);
                values.put("attachments_count", attachments.size());
                // Both coordinates go in together or not at all, which lets queryMessages test
                // only fine_lat for null.
                if (m.has("fine")) {
                    values.put("fine_lat", m.getAsJsonObject("fine").get("lat").getAsDouble());
                    values.put("fine_lon", m.getAsJsonObject("fine").get("lon").getAsDouble());
                }
                values.put("thread_id", text(m, "thread"));
                // Replacing on (account, server_id) covers a letter listed twice or already stored
                // in another folder. The later row wins and takes a new _id, so ids held from
                // before no longer match.
                db.insertWithOnConflict(MailDatabase.TABLE_MESSAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Attachments hang on the server id, not _id, and the folder delete above does not
                // reach them, so each letter's old attachments are cleared before its list is
                // inserted again.
                db.delete(MailDatabase.TABLE_ATTACHMENTS, "account = ? AND message_id = ?", new String[]{account, serverId});
                for (JsonElement a : attachments) {
                    JsonObject attach = a.getAsJsonObject();
                    ContentValues av = new ContentValues();
                    av.put("account", account);
                    av.put("message_id", serverId);
                    av.put("attach_id", attach.get("id").getAsString());
                    av.put("name", text(attach, "name"));
                    av.put("content_type", text(attach, "type"));
                    // A missing size stores 0, the same as the column default.
                    av.put("size", attach.has("size") ? attach.get("size").getAsLong() : 0);
                    db.insert(MailDatabase.TABLE_ATTACHMENTS, null, av);
                }
            }
            // Counts are recomputed inside the transaction from the rows just stored, overriding
            // what storeFolders took from the server. Example: three letters read false, true,
            // false give messages_count 3 and unread_count 2.
            updateCounts(db, account, folderId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null both for a missing key and for a JSON null, so optional fields become SQL NULL.
     */
    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * Two correlated COUNT subqueries fill both columns of the folder row. When the folder has no
     * stored row, the UPDATE matches nothing. The account and folderId values are bound three
     * times, in the order of the placeholders.
     */
    private static void updateCounts(SQLiteDatabase db, String account, long folderId) {
        db.execSQL("UPDATE folders SET messages_count = (SELECT COUNT(*) FROM messages m WHERE m.account = ?"
                        + " AND m.folder_id = ?), unread_count = (SELECT COUNT(*) FROM messages m WHERE m.account = ?"
                        + " AND m.folder_id = ? AND m.is_read = 0) WHERE account = ? AND folder_id = ?",
                new Object[]{account, folderId, account, folderId, account, folderId});
    }

    /**
     * Ordered by folder_id. The constant true passed to MailBoxFolder is not read from the
     * database, and the restricted flag (column 5) is set after construction.
     */
    public List<MailBoxFolder> getFolders(String account) {
        List<MailBoxFolder> folders = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().query(MailDatabase.TABLE_FOLDERS,
                new String[]{"folder_id", "account", "name", "messages_count", "unread_count", "restricted"},
                "account = ?", new String[]{account}, null, null, "folder_id")) {
            while (c.moveToNext()) {
                MailBoxFolder folder = new MailBoxFolder(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), true);
                folder.setAccessRestricted(c.getInt(5) != 0);
                folders.add(folder);
            }
        }
        return folders;
    }

    /** The letters of a folder, newest first. */
    public List<MailMessage> getMessages(String account, long folderId) {
        return queryMessages("account = ? AND folder_id = ?", new String[]{account, String.valueOf(folderId)});
    }

    /**
     * Returns the first match or null; UNIQUE (account, server_id) allows at most one row.
     */
    public MailMessage findMessage(String account, String serverId) {
        List<MailMessage> found = queryMessages("account = ? AND server_id = ?", new String[]{account, serverId});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Looks up by local _id alone, with no account filter. It returns null once storeMessages has
     * replaced the row under a new _id.
     */
    public MailMessage findMessage(long id) {
        List<MailMessage> found = queryMessages("_id = ?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every caller's selection gets date DESC order. Try-with-resources closes the cursor even if
     * building a message throws.
     */
    private List<MailMessage> queryMessages(String selection, String[] args) {
        List<MailMessage> messages = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().query(MailDatabase.TABLE_MESSAGES, MESSAGE_COLUMNS,
                selection, args, null, null, "date DESC")) {
            while (c.moveToNext()) {
                // Column indexes follow MESSAGE_COLUMNS. The stored milliseconds become a Date,
                // and thread_id at index 14 goes to the constructor while the coordinates at 12
                // and 13 are handled below.
                MailMessage message = new MailMessage(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), new Date(c.getLong(9)),
                        c.getInt(10) == 0, c.getInt(11), c.getString(14));
                // A null fine_lat means no coordinates were stored; fine_lon is then read as
                // present too.
                if (!c.isNull(12)) {
                    message.setMailPaymentsMeta(new MailPaymentsMeta(c.getDouble(12), c.getDouble(13)));
                }
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Counts straight from the messages table instead of reading the folder's stored unread_count.
     * COUNT yields one row, so the 0 fallback applies only to an empty cursor.
     */
    public int getUnreadCount(String account, long folderId) {
        try (Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM messages WHERE account = ? AND folder_id = ? AND is_read = 0",
                new String[]{account, String.valueOf(folderId)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * The letter is looked up first to learn its folder for the recount; an unknown letter is
     * ignored with no write. There is no transaction, so the update and the recount are separate
     * statements.
     */
    public void setRead(String account, String serverId, boolean read) {
        SQLiteDatabase db = database.getWritableDatabase();
        MailMessage message = findMessage(account, serverId);
        if (message == null) return;
        ContentValues values = new ContentValues();
        values.put("is_read", read ? 1 : 0);
        db.update(MailDatabase.TABLE_MESSAGES, values, "_id = ?", new String[]{String.valueOf(message.getId())});
        updateCounts(db, account, message.getFolderId());
    }

    /** Keeps the moment of a letter's reminder; 0 for none. */
    public void setReminder(String account, String serverId, long time) {
        // Matches on account and server id. A letter that is not stored changes no row and raises
        // no error.
        ContentValues values = new ContentValues();
        values.put("reminder", time);
        database.getWritableDatabase().update(MailDatabase.TABLE_MESSAGES, values, "account = ? AND server_id = ?",
                new String[]{account, serverId});
    }

    /** Moves a letter to the trash folder, or removes it when it is there already. */
    public void delete(MailMessage message, long trashFolderId) {
        // The folder ids are compared as the object holds them. A letter already in trashFolderId
        // is erased with its attachments; any other letter only gets the trash folder id, and
        // trash is recounted.
        SQLiteDatabase db = database.getWritableDatabase();
        String[] id = {String.valueOf(message.getId())};
        if (message.getFolderId() == trashFolderId) {
            db.delete(MailDatabase.TABLE_MESSAGES, "_id = ?", id);
            db.delete(MailDatabase.TABLE_ATTACHMENTS, "account = ? AND message_id = ?",
                    new String[]{message.getAccountName(), message.getMailMessageId()});
        } else {
            ContentValues values = new ContentValues();
            values.put("folder_id", trashFolderId);
            db.update(MailDatabase.TABLE_MESSAGES, values, "_id = ?", id);
            updateCounts(db, message.getAccountName(), trashFolderId);
        }
        // The original folder is recounted in both branches. It is taken from the MailMessage
        // object, not read again from the database.
        updateCounts(db, message.getAccountName(), message.getFolderId());
    }

    /** Puts the letter into another folder of its account. */
    public void move(MailMessage message, long folderId) {
        // Recounts the target folder, then the source; a move to the same folder just recounts it
        // twice.
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("folder_id", folderId);
        db.update(MailDatabase.TABLE_MESSAGES, values, "_id = ?", new String[]{String.valueOf(message.getId())});
        updateCounts(db, message.getAccountName(), folderId);
        updateCounts(db, message.getAccountName(), message.getFolderId());
    }

    /** Keeps the account's contacts as the server lists them (the first address of each), replacing those kept. */
    public void storeContacts(String account, JsonArray contacts) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(MailDatabase.TABLE_CONTACTS, "account = ?", new String[]{account});
            for (JsonElement element : contacts) {
                JsonObject c = element.getAsJsonObject();
                // A missing emails key gives null here, which the check below turns into a NULL
                // email. Only the first address is stored in that column.
                JsonArray emails = c.getAsJsonArray("emails");
                List<String> phones = new ArrayList<>();
                if (c.has("phones")) c.getAsJsonArray("phones").forEach(p -> phones.add(p.getAsString()));
                ContentValues values = new ContentValues();
                values.put("account", account);
                values.put("server_id", c.get("id").getAsString());
                values.put("name", c.get("name").getAsString());
                values.put("email", emails != null && emails.size() > 0 ? emails.get(0).getAsString() : null);
                // Phones are joined with commas, so ["1","2"] stores "1,2". No phones stores an
                // empty string, not NULL.
                values.put("phones", String.join(",", phones));
                values.put("birthday", c.has("birthday") && !c.get("birthday").isJsonNull() ? c.get("birthday").getAsString() : null);
                // Keeps the whole server object as JSON text, so the fields without their own
                // column can still be read back.
                values.put("details", c.toString());
                db.insert(MailDatabase.TABLE_CONTACTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The account's first {@code limit} contacts, in the server's order. */
    public List<Contact> getContacts(String account, int limit) {
        // The limit is passed to SQL as text; SQLite reads a negative value such as -1 as no upper
        // bound.
        return queryContacts("account = ?", new String[]{account}, String.valueOf(limit));
    }

    /** The account's contact kept under the server id, or (by == "email") the first with the address; null when none. */
    public Contact getContact(String account, String by, String value) {
        // The by argument only chooses between two fixed column names, and the value is always a
        // bound argument. Any by other than "email" searches server_id.
        List<Contact> found = queryContacts("account = ? AND " + ("email".equals(by) ? "email" : "server_id") + " = ?",
                new String[]{account, value}, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Orders by _id, which follows insertion order; because storeContacts rewrites all of an
     * account's rows, this matches the server's list order.
     */
    private List<Contact> queryContacts(String selection, String[] args, String limit) {
        List<Contact> contacts = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().query(MailDatabase.TABLE_CONTACTS,
                new String[]{"server_id", "account", "name", "email", "phones", "birthday", "details"},
                selection, args, null, null, "_id", limit)) {
            while (c.moveToNext()) {
                contacts.add(new Contact(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6)));
            }
        }
        return contacts;
    }

    /** Forgets what is kept of an account. */
    public void clear(String account) {
        // Each of the four tables is cleared in its own statement, with no transaction around
        // them.
        SQLiteDatabase db = database.getWritableDatabase();
        String[] args = {account};
        for (String table : new String[]{MailDatabase.TABLE_FOLDERS, MailDatabase.TABLE_MESSAGES,
                MailDatabase.TABLE_ATTACHMENTS, MailDatabase.TABLE_CONTACTS}) {
            db.delete(table, "account = ?", args);
        }
    }
}
