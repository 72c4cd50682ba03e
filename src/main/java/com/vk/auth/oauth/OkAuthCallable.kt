package com.vk.auth.oauth

import android.content.Context
import java.util.concurrent.Callable

/** The app's OK app key, from the resource vk_odnoklassniki_app_key (empty when the app has none). */
internal class OkAuthCallable(context: Context) : Callable<String> {
    private val appContext = context.applicationContext

    override fun call(): String {
        val id = appContext.resources.getIdentifier("vk_odnoklassniki_app_key", "string", appContext.packageName)
        return if (id == 0) "" else appContext.getString(id)
    }
}
