package com.vk.auth.api.models

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.auth.VkAuthCredentials

/**
 * A finished VK sign-in: the user's access token and secret, the user id and the trusted-device hash;
 * with the login and password it was made with, when it was made with them.
 */
data class AuthResult(
    val accessToken: String,
    val secret: String?,
    val uid: Int,
    val trustedHash: String? = null,
    val authCredentials: VkAuthCredentials? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(secret)
        dest.writeInt(uid)
        dest.writeString(trustedHash)
        dest.writeParcelable(authCredentials, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthResult> {
            override fun createFromParcel(source: Parcel) = AuthResult(
                source.readString()!!,
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readParcelable(VkAuthCredentials::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<AuthResult>(size)
        }
    }
}
