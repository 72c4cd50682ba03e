/*
 * Holds views keyed by their id, so they can be read back later and cast to whatever View type the
 * caller asks for.
 */
package com.vk.core.ui.adapter

import android.view.View
import androidx.collection.SimpleArrayMap

class ViewReferrer {

    private val viewsById = SimpleArrayMap<Int, View>()

    fun addView(view: View) {
        // A view whose id is already stored replaces the earlier view.
        viewsById.put(view.id, view)
    }

    fun addViews(vararg views: View) {
        views.forEach {
            viewsById.put(it.id, it)
        }
    }

    fun <V : View> getView(id: Int): V {
        return viewsById[id] as V
    }

}
