/*
 * Reads and sets an app's device permissions. Reading turns the permissions string array into
 * AppPermissions, and setting sends one permission name and returns a Boolean.
 */
package com.vk.superapp.api.internal.requests.permission

import com.vk.superapp.api.dto.app.AppPermissions
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import org.json.JSONObject

class AppsGetDevicePermissionsRequest(id: Long) : WebApiRequest<AppPermissions?>("apps.getDevicePermissions") {
    init {
        param("app_id", id)
    }

    /**
     * A missing permissions array gives null, not an empty AppPermissions. A present but empty
     * array gives AppPermissions with an empty list.
     */
    override fun parse(r: JSONObject): AppPermissions? = r.getJSONObject("response").optJSONArray("permissions")?.let { a ->
        AppPermissions(List(a.length()) { a.getString(it) })
    }
}

class AppsSetDevicePermissionsRequest(id: Long, name: String) : WebApiRequest<Boolean>("apps.setDevicePermissions") {
    init {
        param("app_id", id)
        param("permission", name)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}
