/*
 * Carries the phone screen's mode through the fragment's arguments as a Parcelable, so the
 * presenter can be rebuilt after recreation. Each subtype writes its fields in a fixed order that
 * its CREATOR reads back in the same order.
 */
package com.vk.auth.enterphone

import android.os.Parcel
import android.os.Parcelable
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.superapp.api.states.VkAuthState

/** What the phone screen is opened for. */
sealed class EnterPhonePresenterInfo : Parcelable {
    /** The sign-up's first step, maybe with a phone to show already. */
    data class SignUp(val sid: String?, val preFillCountry: Country?, val preFillPhoneWithoutCode: String?) : EnterPhonePresenterInfo() {
        /**
         * The write order of sid, country and phone must match createFromParcel; the nullable
         * values are written as they are.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(sid)
            dest.writeParcelable(preFillCountry, flags)
            dest.writeString(preFillPhoneWithoutCode)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SignUp> {
                override fun createFromParcel(p: Parcel) =
                    SignUp(p.readString(), p.readParcelable(Country::class.java.classLoader), p.readString())
                override fun newArray(size: Int) = arrayOfNulls<SignUp>(size)
            }
        }
    }

    /** A sign-in that asks for the user's phone in the validation session [validationSid]. */
    data class Validate(val authState: VkAuthState, val validationSid: String) : EnterPhonePresenterInfo() {
        /**
         * The auth state goes first and the sid second, the order in which the CREATOR reads them.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(authState, flags)
            dest.writeString(validationSid)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Validate> {
                override fun createFromParcel(p: Parcel) =
                    Validate(p.readParcelable(VkAuthState::class.java.classLoader)!!, p.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<Validate>(size)
            }
        }
    }
}
