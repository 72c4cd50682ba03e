package com.vk.api.sdk.internal

import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONObject

/** Reads VK's error answers ({"error": {"error_code", "error_msg", ...}} or "execute_errors"). */
object VKErrorUtils {

    /** The error of a whole answer, or null when it has none. */
    fun parseError(answer: JSONObject, method: String): VKApiExecutionException? {
        if (answer.has("response")) return null
        answer.optJSONObject("error")?.let { return parseSimpleError(it, method) }
        return answer.optJSONArray("execute_errors")?.optJSONObject(0)?.let { parseSimpleError(it, method) }
    }

    fun parseSimpleError(error: JSONObject, method: String): VKApiExecutionException =
        VKApiExecutionException(
            code = error.optInt("error_code", 1),
            apiMethod = error.optString("method", method),
            detailMessage = error.optString("error_msg"),
            userBanInfo = error.optJSONObject("ban_info")
        )
}
