/*
 * Immutable row data: a zero icon shows none, and a zero title shows empty text.
 */
package com.vk.core.ui.utils

class SimpleItem(
    val id: Int,
    val icon: Int = 0,
    val title: Int = 0,
    val isDestructive: Boolean = false,
    val isTitle: Boolean = false
)
