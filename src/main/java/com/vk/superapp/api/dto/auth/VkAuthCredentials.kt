package com.vk.superapp.api.dto.auth

import android.os.Parcel
import android.os.Parcelable

/** The login and password a user signed in with, as a password manager keeps them. */
data class VkAuthCredentials(val username: String, val password: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(username)
        dest.writeString(password)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VkAuthCredentials> {
            override fun createFromParcel(source: Parcel) = VkAuthCredentials(source.readString()!!, source.readString())
            override fun newArray(size: Int) = arrayOfNulls<VkAuthCredentials>(size)
        }
    }
}
