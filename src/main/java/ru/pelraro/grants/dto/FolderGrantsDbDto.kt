/*
 * Storage shape of folder grants, holding them as a list with a required id.
 */
package ru.pelraro.grants.dto

import ru.pelraro.glasha.domain.enums.GrantsEnum

data class FolderGrantsDbDto(
    val id: Long,
    val account: String?,
    val ownerEmail: String,
    val folderId: Long,
    val grants: List<GrantsEnum>
)
