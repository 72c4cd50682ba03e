package com.vk.silentauth

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * A silent sign-in offered to the user: the VK app on the device (its one-time silent token and the
 * uuid it was issued for), an external service's answer, or a user stored with an exchange token.
 */
class SilentAuthInfo(
    val userId: Int,
    val uuid: String,
    val token: String,
    val expireTime: Long,
    val firstName: String,
    val photo50: String?,
    val photo100: String?,
    val photo200: String?,
    val lastName: String,
    val phone: String?,
    val extras: Bundle?,
    val isExchangeUser: Boolean = false
) : Parcelable {

    constructor(token: String, uuid: String) : this(0, uuid, token, 0L, "", null, null, null, "", null, null)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(uuid)
        dest.writeString(token)
        dest.writeLong(expireTime)
        dest.writeString(firstName)
        dest.writeString(photo50)
        dest.writeString(photo100)
        dest.writeString(photo200)
        dest.writeString(lastName)
        dest.writeString(phone)
        dest.writeBundle(extras)
        dest.writeInt(if (isExchangeUser) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        /** A user stored after an earlier sign-in: the exchange token stands in for the silent token. */
        fun createForExchangeUser(userId: Int, exchangeToken: String, name: String, avatar: String?) =
            SilentAuthInfo(userId, "", exchangeToken, 0L, name, avatar, avatar, avatar, "", null, null, true)

        @JvmField
        val CREATOR = object : Parcelable.Creator<SilentAuthInfo> {
            override fun createFromParcel(p: Parcel) = SilentAuthInfo(
                p.readInt(), p.readString()!!, p.readString()!!, p.readLong(), p.readString()!!, p.readString(),
                p.readString(), p.readString(), p.readString()!!, p.readString(), p.readBundle(SilentAuthInfo::class.java.classLoader),
                p.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<SilentAuthInfo>(size)
        }
    }
}
