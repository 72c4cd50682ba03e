/*
 * Calls photos.saveOwnerPhoto with the owner id, the photo value and one rotation argument per
 * rotations entry, and discards the answer.
 */
package com.vk.auth.api.commands

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.internal.ApiCommand

/** Sets the user's profile photo to the picked image (photos.saveOwnerPhoto), with its rotations. */
class UploadAvatarCommand(
    private val userId: Int,
    private val fileUri: String,
    private val rotations: Map<String, Int>? = null
) : ApiCommand<Unit>() {

    override fun onExecute(manager: VKApiManager) {
        val args = mutableMapOf("owner_id" to userId.toString(), "photo" to fileUri)
        // Each entry becomes rotation_<key>, so {"x": 90} adds rotation_x=90; null rotations add
        // nothing.
        rotations?.forEach { (k, v) -> args["rotation_$k"] = v.toString() }
        // The empty parser drops the response; error answers still throw from manager.execute.
        manager.execute(VKMethodCall.Builder().method("photos.saveOwnerPhoto").args(args).version(manager.config.version).build()) { }
    }
}
