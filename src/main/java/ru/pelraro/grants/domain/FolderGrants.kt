/*
 * Domain record of grants on one folder; id defaults to 0, account nullable.
 */
package ru.pelraro.grants.domain

import ru.pelraro.glasha.domain.enums.GrantsEnum

data class FolderGrants(
    val id: Long = 0,
    val account: String?,
    val ownerEmail: String,
    val folderId: Long,
    val grants: Set<GrantsEnum>
)
