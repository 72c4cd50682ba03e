/*
 * Turns activity results from screens opened on behalf of a web app into success or failure events
 * for the matching JS API method on the embedded VkBrowser. onActivityResult switches on the
 * request code. Most branches read the result Intent's extras into a JSONObject and answer at
 * once. The add-to-community and invite branches first call superappApi and answer from the RxJava
 * subscription, and those subscriptions share one CompositeDisposable. A few codes are handed on
 * to callback or sharingController, and onDestroy releases both the subscriptions and the
 * SharingController.
 */
package com.vk.superapp.browser.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.browser.VkBrowser
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import com.vk.superapp.browser.internal.utils.share.SharingController
import com.vk.superapp.core.extensions.wrapProgress
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONObject

class VkUiActivityResultDelegate(
    private val context: Context,
    private val browser: VkBrowser,
    private val appId: Long,
    private val callback: VkBrowserView.OnWebCallback,
    private val sharingController: SharingController
) {

    /**
     * Holds the subscriptions started by the 106 and 115 branches so that onDestroy can cancel
     * them together; once disposed, a CompositeDisposable disposes anything added later straight
     * away.
     */
    private val disposables = CompositeDisposable()

    /**
     * A request code not listed here matches no branch and does nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // If the extra is absent, getStringExtra gives null and JSONObject.put with a
                    // null value stores no key, so the event carries an empty object.
                    val token = JSONObject()
                        .put("access_token", data.getStringExtra("access_token"))
                    browser.sendSuccessEvent(JsApiMethodType.GET_AUTH_TOKEN, token)
                } else {
                    // The message falls back to "unknown_error" both when there is no Intent and
                    // when the extras hold no "error" string; the failure also reports a loading
                    // error through the callback.
                    browser.sendFailureEvent(JsApiMethodType.GET_AUTH_TOKEN, RuntimeException(
                        data?.extras?.getString("error", "unknown_error") ?: "unknown_error"))
                    callback.onWebLoadingError()
                }
            }
            106 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val groupId = data.getLongExtra("picked_group_id", 0L)
                    val shouldSendPush = data.getBooleanExtra("should_send_push", false)
                    // A missing extra reads as 0, so only a positive group id starts the request.
                    if (groupId > 0L) {
                        disposables.add(
                            superappApi.group.sendAppsAddToGroup(appId, groupId, shouldSendPush)
                                .subscribe(
                                    {
                                        browser.sendSuccessEvent(JsApiMethodType.ADD_TO_COMMUNITY,
                                            JSONObject().put("group_id", groupId))
                                        superappUiRouter.showToast(context.getString(R.string.vk_apps_app_added_to_community))
                                    },
                                    {
                                        // Every error from the request maps to UNKNOWN_ERROR
                                        // whatever its cause, and a network error toast is shown.
                                        browser.sendFailureEvent(JsApiMethodType.ADD_TO_COMMUNITY, VkAppsErrors.Client.UNKNOWN_ERROR)
                                        superappUiRouter.showToast(context.getString(R.string.vk_apps_common_network_error))
                                    }
                                )
                        )
                    }
                } else {
                    // Any result other than RESULT_OK, or a missing Intent, is reported as the
                    // user declining.
                    browser.sendFailureEvent(JsApiMethodType.ADD_TO_COMMUNITY, VkAppsErrors.Client.USER_DENIED)
                }
            }
            108 -> {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    callback.onWebFriendSelectResult((data))
                } else {
                    browser.sendFailureEvent(JsApiMethodType.GET_FRIENDS, VkAppsErrors.Client.USER_DENIED)
                }
            }
            // Codes 109 and 112 pass the raw result, including a null Intent, to the callback
            // without any checks.
            109 -> callback.onWebIdentityContext(data)
            112 -> callback.onWebPostResult(resultCode, data)

            103 -> when {
                resultCode == Activity.RESULT_OK -> {
                    val requestId = browser.getRequestId(JsApiMethodType.SHOW_STORY_BOX)
                    // With no pending request id for SHOW_STORY_BOX, the result goes out as a
                    // plain data event named by getSuccessResult instead of a reply; both paths
                    // carry {"result": true}.
                    if (requestId.isNullOrEmpty()) {
                        val event = JsApiMethodType.SHOW_STORY_BOX.getSuccessResult()
                        val token = JSONObject().put("result", true)
                        browser.emitDataEvent(JsApiMethodType.SHOW_STORY_BOX, event, token)
                    } else {
                        val token = JSONObject().put("result", true)
                        browser.sendSuccessEvent(JsApiMethodType.SHOW_STORY_BOX, token)
                    }
                }
                // Only a cancel maps to USER_DENIED; any other result code becomes UNKNOWN_ERROR.
                resultCode == Activity.RESULT_CANCELED -> browser.sendFailureEvent(JsApiMethodType.SHOW_STORY_BOX, VkAppsErrors.Client.USER_DENIED)
                else -> browser.sendFailureEvent(JsApiMethodType.SHOW_STORY_BOX, VkAppsErrors.Client.UNKNOWN_ERROR)
            }
            104 -> {
                val payResult = data?.getStringExtra("vk_pay_result")
                if (resultCode == Activity.RESULT_OK && payResult != null) {
                    // The pay result string is parsed as JSON, so text that is not a JSON object
                    // makes the constructor throw JSONException out of onActivityResult.
                    browser.sendSuccessEvent(JsApiMethodType.OPEN_PAY_FORM, JSONObject(payResult))
                } else {
                    browser.sendFailureEvent(JsApiMethodType.OPEN_PAY_FORM, VkAppsErrors.Client.USER_DENIED)
                }
            }
            107 -> handleCloseAppResult(resultCode, data)
            // Both share request codes go to the sharing controller, with null passed as its third
            // argument.
            102, 105 -> sharingController.handleShareResult(resultCode, data, null)
            111 -> {
                // resultCode is not checked here: a present key with a null string gives
                // MISSING_PARAMS, and a missing Intent or key gives USER_DENIED.
                if (data != null && data.hasExtra("arg_identity_event")) {
                    val identityEvent = data.getStringExtra("arg_identity_event")
                    if (identityEvent == null) {
                        browser.sendFailureEvent(
                            JsApiMethodType.GET_PERSONAL_CARD,
                            VkAppsErrors.Client.MISSING_PARAMS
                        )
                    } else {
                        browser.sendSuccessEvent(
                            JsApiMethodType.GET_PERSONAL_CARD,
                            JSONObject(identityEvent)
                        )
                    }
                } else {
                    browser.sendFailureEvent(
                        JsApiMethodType.GET_PERSONAL_CARD,
                        VkAppsErrors.Client.USER_DENIED
                    )
                }
            }
            115 -> handleAppInviteResult(resultCode, data)
            113 -> when {
                resultCode == Activity.RESULT_OK -> {
                    browser.sendSuccessEvent(JsApiMethodType.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, JSONObject().put("result", true))
                }
                resultCode == Activity.RESULT_CANCELED -> browser.sendFailureEvent(JsApiMethodType.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, VkAppsErrors.Client.USER_DENIED)
                // Result code 3 is the only one mapped to INVALID_PARAMS; a cancel and every
                // unlisted code both become USER_DENIED.
                resultCode == 3 -> browser.sendFailureEvent(JsApiMethodType.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, VkAppsErrors.Client.INVALID_PARAMS)
                else -> browser.sendFailureEvent(JsApiMethodType.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, VkAppsErrors.Client.USER_DENIED)
            }
            116 -> {
                val extras = data?.extras
                if (resultCode == Activity.RESULT_OK) {
                    // Bundle.getInt yields 0 for a missing key and the elvis yields 0 for missing
                    // extras, so 0 marks an absent id.
                    val ownerId = extras?.getInt("ownerId") ?: 0
                    val postId = extras?.getInt("postId") ?: 0

                    val result =
                            if (ownerId == 0 || postId == 0) {
                                null
                            } else {
                                JSONObject()
                                        .apply { put("owner_id", ownerId) }
                                        .apply { put("post_id", postId) }
                            }

                    if (result != null) {
                        browser.sendSuccessEvent(JsApiMethodType.SHOW_NEW_POST_BOX, result)
                        // Returning here keeps the failure event below from also being sent.
                        return
                    }
                }

                // Reached on any result other than RESULT_OK or when either id is 0; the error
                // detail comes from the same extras.
                browser.sendEventFailed(JsApiMethodType.SHOW_NEW_POST_BOX, buildErrorJson(extras))
            }
        }
    }

    /**
     * Puts error_type from the "errorCode" int whenever extras exist (0 if that key is absent),
     * and adds error_data only when both string lists are present.
     */
    private fun buildErrorJson(extras: Bundle?): JSONObject {
        return JSONObject().apply {
            extras?.let { put("error_type", it.getInt("errorCode")) }
            // return@apply leaves only the builder lambda, so a missing list still returns the
            // object holding error_type alone.
            val errorKeys = extras?.getStringArrayList("errorKeys") ?: return@apply
            val errorValues = extras.getStringArrayList("errorValues") ?: return@apply
            val data = JSONArray()
            // zip stops at the shorter list: keys [a, b, c] with values [x, y] give two entries,
            // and c is dropped.
            errorKeys.zip(errorValues).forEach { e ->
                data.put(
                    JSONObject().apply {
                        put("key", e.first)
                        put("value", e.second)
                    }
                )
            }
            put("error_data", data)
        }
    }

    private fun handleAppInviteResult(
        resultCode: Int,
        data: Intent?
    ) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing "result_ids" array returns without sending any event for SHOW_INVITE_BOX.
            val arr = data.getLongArrayExtra("result_ids")?.toList() ?: return
            // Success answers {"success": true}; on error the failure carries
            // VkAppsErrors.provideForApi(t) plus every requested id as nonSentIds.
            disposables.add(
                superappApi.app.sendAppInviteRequest(appId, arr).wrapProgress(context).subscribe(
                    {
                        browser.sendSuccessEvent(
                            JsApiMethodType.SHOW_INVITE_BOX,
                            JSONObject().put("success", true)
                        )
                    },
                    { t ->
                        browser.sendFailureEvent(
                            JsApiMethodType.SHOW_INVITE_BOX,
                            VkAppsErrors.provideForApi(t),
                            "nonSentIds" to arr.toTypedArray()
                        )
                    }
                )
            )
        } else {
            // A result other than RESULT_OK, or no Intent, is reported as USER_DENIED.
            browser.sendFailureEvent(JsApiMethodType.SHOW_INVITE_BOX, VkAppsErrors.Client.USER_DENIED)
        }
    }

    private fun handleCloseAppResult(
        resultCode: Int,
        data: Intent?
    ) {
        // Only RESULT_OK sends anything; other result codes send no CLOSE_APP event.
        if (resultCode == Activity.RESULT_OK) {
            val status = data?.getStringExtra("VKWebAppClose_status")
            val payload = data?.getStringExtra("VKWebAppClose_payload")
            val id = data?.getStringExtra("request_id")
            val jsonResult = JSONObject().apply {
                // A missing status is null, and put with null stores no "status" key.
                put("status", status)
                // The payload must be JSON object text, or the JSONObject constructor throws
                // JSONException.
                payload?.let { put("payload", JSONObject(it)) }
                // A missing or blank request id is left out of the result.
                id?.takeIf { it.isNotBlank() }?.let {
                    put("request_id", it)
                }
            }
            browser.sendSuccessEvent(JsApiMethodType.CLOSE_APP, jsonResult)
        }
    }

    /**
     * Disposing cancels pending 106 and 115 requests, so their events and toasts no longer fire.
     */
    fun onDestroy() {
        disposables.dispose()
        sharingController.onDestroy()
    }
}
