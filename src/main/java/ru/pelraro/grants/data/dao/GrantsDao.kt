/*
 * Stores and reads per-folder grants in one table. insertOrReplace writes a batch in one
 * transaction, turning each grant list into comma-joined enum names. getGrants splits the names
 * and maps them back, so both sides depend on the same separator and enum names.
 */
package ru.pelraro.grants.data.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ru.pelraro.data.cmd.database.MailDatabase
import ru.pelraro.glasha.domain.enums.GrantsEnum
import ru.pelraro.grants.dto.FolderGrantsDbDto

/**
 * Folder grants in the mail database (table folder_grants): one row per account, owner and folder,
 * the grants kept as their names joined by ','.
 */
class GrantsDao(private val database: MailDatabase) {

    fun insertOrReplace(items: List<FolderGrantsDbDto>) {
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            for (item in items) {
                val values = ContentValues()
                // An id of 0 is left out so that SQLite assigns one. Under CONFLICT_REPLACE, a row
                // that conflicts with the new one is replaced.
                if (item.id != 0L) values.put("_id", item.id)
                values.put("account", item.account)
                values.put("owner_email", item.ownerEmail)
                values.put("folder_id", item.folderId)
                // For example, [READ, WRITE] is stored as "READ,WRITE", and an empty list is
                // stored as an empty string.
                values.put("grants", item.grants.joinToString(",") { it.name })
                db.insertWithOnConflict(MailDatabase.TABLE_FOLDER_GRANTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getGrants(account: String?): List<FolderGrantsDbDto> {
        val result = ArrayList<FolderGrantsDbDto>()
        database.readableDatabase.query(MailDatabase.TABLE_FOLDER_GRANTS,
                arrayOf("_id", "account", "owner_email", "folder_id", "grants"),
                if (account == null) "account IS NULL" else "account = ?",
                account?.let { arrayOf(it) }, null, null, "folder_id").use { c ->
            while (c.moveToNext()) {
                // Empty pieces are dropped, so an empty string yields no grants. An unknown name
                // makes valueOf throw.
                val grants = c.getString(4).split(',').filter { it.isNotEmpty() }.map { GrantsEnum.valueOf(it) }
                result.add(FolderGrantsDbDto(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), grants))
            }
        }
        return result
    }
}
