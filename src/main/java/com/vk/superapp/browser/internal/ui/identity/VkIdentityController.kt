package com.vk.superapp.browser.internal.ui.identity

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import android.app.Activity
import android.content.Intent
import com.vk.superapp.browser.ui.VkBrowserFragment
import org.json.JSONObject

/** What a page asked of the user's identity card (the types: phone, email, address) and the card. */
class WebIdentityContext(val requestTypes: List<String>, val card: WebIdentityCardData?) : Parcelable {

    constructor(p: Parcel) : this(p.createStringArrayList().orEmpty(), null)

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeStringList(requestTypes)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WebIdentityContext> {
        override fun createFromParcel(p: Parcel) = WebIdentityContext(p)
        override fun newArray(size: Int) = arrayOfNulls<WebIdentityContext>(size)
    }
}

/** Answers the page's personal card request from the user's identity card. */
interface VkIdentityController {
    fun requestIdentity(context: WebIdentityContext)
}

/**
 * Gives the page the first entry of each requested type the card holds, handing the fragment the
 * personal card's result (111, "arg_identity_event") as the card screen would.
 */
class VkIdentityControllerImpl(private val fragment: VkBrowserFragment) : VkIdentityController {

    override fun requestIdentity(context: WebIdentityContext) {
        val card = context.card
        val result = JSONObject()
        context.requestTypes.forEach { type ->
            when (type) {
                "phone" -> card?.phones?.firstOrNull()?.let { result.put("phone", it.phoneNumber) }
                "email" -> card?.emails?.firstOrNull()?.let { result.put("email", it.email) }
                "address" -> card?.addresses?.firstOrNull()?.let { result.put("address", it.specifiedAddress) }
            }
        }
        val data = Intent()
        if (result.length() > 0) data.putExtra("arg_identity_event", result.toString())
        fragment.onActivityResult(111, Activity.RESULT_OK, data)
    }
}
