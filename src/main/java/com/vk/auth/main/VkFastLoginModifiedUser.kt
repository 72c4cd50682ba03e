/*
 * Carries a fast-login user, and an optional changed phone, through a Parcel. writeToParcel puts
 * the SilentAuthInfo and then the phone, and CREATOR reads them back in that same order, so the
 * two must be changed together.
 */
package com.vk.auth.main

import android.os.Parcel
import android.os.Parcelable
import com.vk.silentauth.SilentAuthInfo

/** The user picked on the fast login screen, as the user changed it there (another phone). */
class VkFastLoginModifiedUser(val silentAuthInfo: SilentAuthInfo, val phone: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(silentAuthInfo, flags)
        dest.writeString(phone)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VkFastLoginModifiedUser> {
            // The !! throws when the parcel yields no SilentAuthInfo, while a null phone stays
            // null.
            override fun createFromParcel(p: Parcel) =
                VkFastLoginModifiedUser(p.readParcelable(SilentAuthInfo::class.java.classLoader)!!, p.readString())
            override fun newArray(size: Int) = arrayOfNulls<VkFastLoginModifiedUser>(size)
        }
    }
}
