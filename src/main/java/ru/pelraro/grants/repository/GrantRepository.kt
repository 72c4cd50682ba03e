/*
 * Saves folder grants by converting each domain record to its storage shape and passing the whole
 * converted list to the DAO in one insert-or-replace call, after a debug log.
 */
package ru.pelraro.grants.repository

import ru.pelraro.grants.data.dao.GrantsDao
import ru.pelraro.grants.dto.FolderGrantsDbDto
import ru.pelraro.grants.domain.FolderGrants
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "GrantRepository")
class GrantRepository(private val dao: GrantsDao) : GrantStore {

    companion object {
        private val LOG = Log.getLog(GrantRepository::class.java)
    }

    /**
     * Fields copy across unchanged, so a default id of 0 reaches the DAO as 0; the set becomes a
     * list in the set's iteration order.
     */
    private fun FolderGrants.toDbDto(): FolderGrantsDbDto = FolderGrantsDbDto(
        id = id,
        account = account,
        ownerEmail = ownerEmail,
        folderId = folderId,
        grants = grants.toList()
    )

    private fun List<FolderGrants>.toDbDtoList(): List<FolderGrantsDbDto> = map { it.toDbDto() }

    override fun insertOrReplace(items: List<FolderGrants>) {
        LOG.d("insert $items")
        dao.insertOrReplace(items.toDbDtoList())
    }
}
