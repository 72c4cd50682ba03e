package com.vk.stat.storage

/**
 * Where events wait until the collector takes them, apart by kind (product or benchmark). An
 * important event is also picked by a forced send, which takes only important ones.
 */
interface Storage {
    fun save(important: Boolean, isProduct: Boolean, data: String)
    fun restore(forced: Boolean, product: Boolean): Batch?
    fun remove(forced: Boolean, product: Boolean, batch: Batch)
    fun removeAll(forced: Boolean, product: Boolean)

    /** Stored events (JSON strings) with their row indexes, in the order they were saved. */
    class Batch(val data: ArrayList<String>?, val indexes: List<Long>?)
}
