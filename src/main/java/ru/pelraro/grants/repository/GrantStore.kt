package ru.pelraro.grants.repository

import ru.pelraro.grants.domain.FolderGrants

/**
 * Where folder grants are kept.
 */
interface GrantStore {
    fun insertOrReplace(items: List<FolderGrants>)
}
