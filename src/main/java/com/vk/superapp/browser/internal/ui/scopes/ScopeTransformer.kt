package com.vk.superapp.browser.internal.ui.scopes

import com.vk.superapp.bridges.dto.ScopeItem

/** A requested scope name with its description; null for a scope the descriptions don't know. */
internal class ScopeTransformer(private val descriptions: Map<String, String>) {
    operator fun invoke(scope: String): ScopeItem? = descriptions[scope]?.let { ScopeItem(scope, it) }
}
