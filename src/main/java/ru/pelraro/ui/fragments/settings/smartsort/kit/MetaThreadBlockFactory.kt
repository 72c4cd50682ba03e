/*
 * Builds the block for one meta-thread type. The type picks the title string, while every block
 * gets the same option title.
 */
package ru.pelraro.ui.fragments.settings.smartsort.kit

import android.app.Activity
import com.my.mail.R
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadType

/**
 * Makes the smart sort block of a meta-thread type, titled after it.
 */
object MetaThreadBlockFactory {
    @JvmStatic
    fun create(type: MetaThreadType, activity: Activity): MetaThreadBlockView {
        // The when is exhaustive over all four types, so a new MetaThreadType constant stops
        // compilation here until it is given a title.
        val title = when (type) {
            MetaThreadType.MAILINGS -> R.string.meta_thread_mailings
            MetaThreadType.SOCIALS -> R.string.meta_thread_socials
            MetaThreadType.NEWS -> R.string.meta_thread_news
            MetaThreadType.TO_MYSELF -> R.string.meta_thread_to_myself
        }
        return MetaThreadBlockView(activity, activity.getString(title), activity.getString(R.string.meta_thread_show_in_folders_only))
    }
}
