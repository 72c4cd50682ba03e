package com.vk.superapp.api.internal.requests.account

import com.vk.superapp.api.dto.account.ProfileShortInfo
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.identity.parseCard
import com.vk.superapp.api.internal.requests.isOkResponse
import org.json.JSONObject

/** The user's e-mail, signed for the mini app. */
class AccountGetEmail(appId: Long) : AccountGetSignedData(appId, "account.getEmail", "email")

/** The user's phone number, signed for the mini app. */
class AccountGetPhoneNumber(appId: Long) : AccountGetSignedData(appId, "account.getPhoneNumber", "phone_number")

class AccountGetProfileShortInfo : WebApiRequest<ProfileShortInfo>("account.getProfileShortInfo") {
    override fun parse(r: JSONObject) = ProfileShortInfo.parse(r.getJSONObject("response"))
}

class IdentityGetCardRequest : WebApiRequest<WebIdentityCardData>("identity.getCard") {
    override fun parse(r: JSONObject) = parseCard(r.getJSONObject("response"))
}

/** Whether the user must accept the services policy first. */
class NeedServicePolicyRequest(userId: Long) : WebApiRequest<Boolean>("account.needServicePolicy") {
    init {
        param("user_id", userId)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

/** The user's profile as VK gives it. */
class UsersGetInfoJson(userId: Long) : WebApiRequest<JSONObject>("users.get") {
    init {
        param("user_ids", userId)
        param("fields", "photo_100,photo_200,sex,bdate,city,country")
    }

    override fun parse(r: JSONObject): JSONObject = r.getJSONArray("response").getJSONObject(0)
}
