package com.vk.superapp.browser.internal.commands.controller

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.vk.navigation.ActivityResulter
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.browser.VkBrowser
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import org.json.JSONObject

/** The bridge calls done by commands (the default ones and the host's), before the bridge's own. */
class VkUiCommandsController private constructor(
    private val browser: VkBrowser,
    private val commands: Map<JsApiMethodType, Command>
) {
    /** One bridge call's work; it answers the page through its browser. */
    abstract class Command {
        lateinit var browser: VkBrowser
        abstract fun execute(data: JSONObject)
    }

    init {
        commands.values.forEach { it.browser = browser }
        browser.state.js.bridge.commandsController = this
    }

    /** True when a command took the call. */
    fun execute(method: JsApiMethodType, data: JSONObject): Boolean {
        val command = commands[method] ?: return false
        command.execute(data)
        return true
    }

    /** Opens the QR reader from the browser's screen and hands the page what it read ("code_data"). */
    class OpenCodeReaderCommand(private val fragment: Fragment) : Command(), ActivityResulter {

        override fun execute(data: JSONObject) {
            (fragment as? VkUiView)?.registerActivityResulter(this)
            superappUiRouter.openQrReader(REQUEST_CODE)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            (fragment as? VkUiView)?.unregisterActivityResulter(this)
            val code = data?.getStringExtra("code_data")
            if (resultCode == Activity.RESULT_OK && code != null) {
                browser.sendSuccessEvent(JsApiMethodType.OPEN_CODE_READER, JSONObject().put("code_data", code))
            } else {
                browser.sendFailureEvent(JsApiMethodType.OPEN_CODE_READER, VkAppsErrors.Client.USER_DENIED)
            }
        }

        private companion object {
            const val REQUEST_CODE = 110
        }
    }

    companion object {
        fun defaultCommands(appId: Long, fragment: Fragment): Map<JsApiMethodType, Command> =
            mapOf(JsApiMethodType.OPEN_CODE_READER to OpenCodeReaderCommand(fragment))

        fun create(browser: VkBrowser, commands: Map<JsApiMethodType, Command>) = VkUiCommandsController(browser, commands)
    }
}
