/*
 * Applies card-style item decoration and width-dependent side padding to a paginated list.
 * updateCardDecorator builds the decorator, either from the given factory or from the list's
 * adapter. It stores the decorator in a view tag and lets safeUpdateAdapter apply it and clear the
 * tag, then calls updatePaddings.
 */
package com.vk.superapp.browser.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.safeUpdateAdapter
import com.vk.core.util.Screen
import com.vk.lists.BlockTypeProvider
import com.vk.lists.PaginatedRecyclerAdapter
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.decoration.CardItemDecorator

private const val RECYCLER_PAGINATED_VIEW_CARD_DECORATOR_KEY: Int = 388576741

internal fun RecyclerPaginatedView.updateCardDecorator(createCardItemDecorator: ((RecyclerView, Boolean) -> CardItemDecorator)? = null): CardItemDecorator {
    val isTablet = Screen.isTabletUI(recyclerView.context)
    // The factory and the default decorator both get true on phones and false on tablets.
    val newCardItemDecorator = createCardItemDecorator?.invoke(recyclerView, !isTablet)
        ?: run {
            // Use the inner adapter when the list wraps it for pagination
            val adapter = recyclerView.adapter.let { if (it is PaginatedRecyclerAdapter<*>) it.wrappedAdapter else it }
            // The adapter, unwrapped if needed, must implement BlockTypeProvider or this cast
            // throws.
            CardItemDecorator(
                recyclerView, (adapter as BlockTypeProvider), !isTablet
            )
        }
    newCardItemDecorator.setPadding(
        Screen.dp(2F),
        Screen.dp(3F),
        if (isTablet) Screen.dp(8F) else 0,
        0
    )

    setTag(RECYCLER_PAGINATED_VIEW_CARD_DECORATOR_KEY, newCardItemDecorator)
    // The lambda reads the decorator back from the tag and clears the tag once it is applied, so a
    // later run finds nothing to reapply.
    recyclerView.safeUpdateAdapter {
        (getTag(RECYCLER_PAGINATED_VIEW_CARD_DECORATOR_KEY) as RecyclerView.ItemDecoration?)
            ?.let {
                setItemDecoration(it)
                setTag(RECYCLER_PAGINATED_VIEW_CARD_DECORATOR_KEY, null)
            }
    }
    updatePaddings(recyclerView.context)
    return newCardItemDecorator
}

internal fun RecyclerPaginatedView.updatePaddings(context: Context) {
    val width = context.resources.configuration.screenWidthDp
    val side = if (Screen.isTabletUI(context)) {
        // On tablets each side gets half of the width beyond 924dp, with a minimum of 16dp: a
        // width of 1280dp gives (1280-924)/2 = 178dp, and a width of 900dp gives 16dp.
        Screen.dp(Math.max(16, (width - 924) / 2).toFloat())
    } else {
        0
    }
    recyclerView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
    recyclerView.clipToPadding = false
    recyclerView.setPadding(side, 0, side, 0)
}
