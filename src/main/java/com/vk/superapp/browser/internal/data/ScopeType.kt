package com.vk.superapp.browser.internal.data

import android.content.Context
import com.vk.superapp.browser.R

/** The kind of permissions a mini app asks for (the API's scope type value) and the sheet's title for it. */
internal open class ScopeType(val value: String) {
    open fun getTitle(context: Context): String = context.getString(R.string.vk_apps_request_access_title)
}

/** Permissions in a community's name: the title names the community. */
internal class GroupScopeType(private var groupName: String) : ScopeType("group") {

    fun setGroupNameForTitle(name: String) {
        groupName = name
    }

    override fun getTitle(context: Context): String = context.getString(R.string.vk_apps_request_access_group_title, groupName)
}
