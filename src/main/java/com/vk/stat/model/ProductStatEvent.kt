/*
 * Abstract stat event tagged with a product-main type; storeImmediately defaults to false.
 */
package com.vk.stat.model

import com.vk.stat.scheme.SchemeStat

abstract class ProductStatEvent private constructor(
    storeImmediately: Boolean = false,
    val type: SchemeStat.EventProductMain.Type
) : StatEvent(
    storeImmediately = storeImmediately
)
