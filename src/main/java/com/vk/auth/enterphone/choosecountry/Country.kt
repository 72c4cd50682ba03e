/*
 * A country entry that travels between screens through Parcels; phoneCode holds the dialling
 * digits without "+", because the phone screen adds the "+" itself.
 */
package com.vk.auth.enterphone.choosecountry

import android.os.Parcel
import android.os.Parcelable

/** A country of the phone entry: its id, dialling code, ISO code and name. */
data class Country(val id: Int, val phoneCode: String, val isoCode: String, val name: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(phoneCode)
        dest.writeString(isoCode)
        dest.writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Country> {
            // The read order must mirror writeToParcel, and a null string fails here.
            override fun createFromParcel(p: Parcel) = Country(p.readInt(), p.readString()!!, p.readString()!!, p.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Country>(size)
        }
    }
}
