/*
 * Creates the SQLite schema of the local mail store: folders, messages, their attachments,
 * contacts and folder grants, each row tagged with an account name. SQLiteOpenHelper calls
 * onCreate when the database file does not exist yet, and the statements in SCHEMA then run one by
 * one in array order. The UNIQUE keys declared here are what MailboxDao relies on when it replaces
 * rows on conflict.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local mail database: what the screens show, as fetched from the mail server and changed
 * here. The app keeps one, in its locator.
 */
public class MailDatabase extends SQLiteOpenHelper {
    /**
     * The constructor does not read this constant; the file name always comes from the
     * constructor's argument.
     */
    public static final String NAME = "mailbox.db";
    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the file when
     * opening and calls onUpgrade on a difference.
     */
    public static final int VERSION = 1;

    public static final String TABLE_FOLDERS = "folders";
    public static final String TABLE_MESSAGES = "messages";
    public static final String TABLE_ATTACHMENTS = "attachments";
    public static final String TABLE_CONTACTS = "contacts";
    public static final String TABLE_FOLDER_GRANTS = "folder_grants";

    /**
     * The UNIQUE pairs (account, folder_id), (account, server_id) and (account, message_id,
     * attach_id) identify rows by server ids within one account. The messages_folder index matches
     * the account-and-folder lookups ordered by date. The CREATE INDEX must stay after the
     * messages table it refers to.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL,"
                    + " folder_id INTEGER NOT NULL, name TEXT NOT NULL, parent_id INTEGER NOT NULL DEFAULT -1,"
                    + " messages_count INTEGER NOT NULL DEFAULT 0, unread_count INTEGER NOT NULL DEFAULT 0,"
                    + " restricted INTEGER NOT NULL DEFAULT 0, UNIQUE (account, folder_id))",
            "CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL,"
                    + " server_id TEXT NOT NULL, folder_id INTEGER NOT NULL, from_addr TEXT, to_addr TEXT,"
                    + " subject TEXT, snippet TEXT, body TEXT, date INTEGER NOT NULL DEFAULT 0,"
                    + " is_read INTEGER NOT NULL DEFAULT 0, attachments_count INTEGER NOT NULL DEFAULT 0,"
                    + " reminder INTEGER NOT NULL DEFAULT 0, fine_lat REAL, fine_lon REAL,"
                    + " thread_id TEXT,"
                    + " UNIQUE (account, server_id))",
            "CREATE INDEX messages_folder ON messages (account, folder_id, date)",
            "CREATE TABLE attachments (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL,"
                    + " message_id TEXT NOT NULL, attach_id TEXT NOT NULL, name TEXT, content_type TEXT,"
                    + " size INTEGER NOT NULL DEFAULT 0, UNIQUE (account, message_id, attach_id))",
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL,"
                    + " server_id TEXT NOT NULL, name TEXT, email TEXT, phones TEXT, birthday TEXT, details TEXT,"
                    + " UNIQUE (account, server_id))",
            "CREATE TABLE folder_grants (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT,"
                    + " owner_email TEXT NOT NULL, folder_id INTEGER NOT NULL, grants TEXT NOT NULL,"
                    + " UNIQUE (account, owner_email, folder_id))",
    };

    /**
     * A null factory gives default cursors; a null name would make SQLiteOpenHelper open an
     * in-memory database instead of a file.
     */
    public MailDatabase(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in array order, so a table must be created before any index on it.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
