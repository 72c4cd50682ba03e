/*
 * Implements both Storage and EventStateStorage over two tables. Each events row holds one JSON
 * string, with 0/1 flags for product and important, and event_state keeps one last id per kind.
 * save adds rows and restore reads up to 100 of the oldest matching ones. remove deletes exactly
 * the rows a batch names, so repeating restore and then remove pages through the queue.
 */
package com.vk.stat.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.vk.stat.storage.state.EventStateStorage
import com.vk.stat.utils.EventState

/**
 * Keeps the events and their numbering in a SQLite database of the app ("vk_stat.db"). Stat calls
 * it from its one stats thread.
 */
class DatabaseStorage(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION), Storage, EventStateStorage {

    override fun onCreate(db: SQLiteDatabase) {
        // _id grows with each insert, so ordering by it gives the order the events were saved in.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, product INTEGER NOT NULL, " +
                "important INTEGER NOT NULL, data TEXT NOT NULL)")
        // product is the key, so the table holds at most two rows: 0 for benchmark and 1 for
        // product.
        db.execSQL("CREATE TABLE event_state (product INTEGER PRIMARY KEY, last_event_id INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    override fun save(important: Boolean, isProduct: Boolean, data: String) {
        writableDatabase.insert("events", null, ContentValues().apply {
            put("product", isProduct.toInt())
            put("important", important.toInt())
            put("data", data)
        })
    }

    override fun restore(forced: Boolean, product: Boolean): Storage.Batch? {
        val data = ArrayList<String>()
        val indexes = ArrayList<Long>()
        // Oldest first and at most BATCH_SIZE rows: with 250 matching rows this yields the oldest
        // 100, and the rest come only after those are removed.
        readableDatabase.query("events", arrayOf("_id", "data"), where(forced), args(product),
            null, null, "_id", BATCH_SIZE.toString()).use { c ->
            while (c.moveToNext()) {
                indexes.add(c.getLong(0))
                data.add(c.getString(1))
            }
        }
        // Null rather than an empty batch when nothing matches; data and indexes line up position
        // by position.
        return if (indexes.isEmpty()) null else Storage.Batch(data, indexes)
    }

    override fun remove(forced: Boolean, product: Boolean, batch: Storage.Batch) {
        val db = writableDatabase
        // One transaction: if a delete throws before setTransactionSuccessful, endTransaction in
        // finally rolls back every delete of the batch.
        db.beginTransaction()
        try {
            // Only the ids count here; forced and product are not used, and null indexes delete
            // nothing.
            batch.indexes?.forEach { db.delete("events", "_id = ?", arrayOf(it.toString())) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun removeAll(forced: Boolean, product: Boolean) {
        // With forced, only the important rows of the kind are cleared; otherwise every row of the
        // kind is.
        writableDatabase.delete("events", where(forced), args(product))
    }

    override fun restoreState(isProduct: Boolean): EventState? {
        readableDatabase.query("event_state", arrayOf("last_event_id"), "product = ?",
            arrayOf(isProduct.toInt().toString()), null, null, null).use { c ->
            return if (c.moveToFirst()) EventState(c.getInt(0)) else null
        }
    }

    override fun saveState(isProduct: Boolean, state: EventState) {
        // CONFLICT_REPLACE overwrites the existing row for the kind instead of failing on the key.
        writableDatabase.insertWithOnConflict("event_state", null, ContentValues().apply {
            put("product", isProduct.toInt())
            put("last_event_id", state.lastEventId)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun where(forced: Boolean) = if (forced) "product = ? AND important = 1" else "product = ?"

    private fun args(product: Boolean) = arrayOf(product.toInt().toString())

    private fun Boolean.toInt() = if (this) 1 else 0

    private companion object {
        const val DB_NAME = "vk_stat.db"
        const val DB_VERSION = 1
        const val BATCH_SIZE = 100
    }
}
