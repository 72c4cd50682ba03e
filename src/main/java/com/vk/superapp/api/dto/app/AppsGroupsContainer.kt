/*
 * Holds a community the user may pick and carries it between Android components in a Parcel,
 * through the CREATOR companion and the Parcel constructor.
 */
package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable

/** A community the user may add a mini app to. */
data class AppsGroupsContainer(val id: Long, val name: String, val photo: String?) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, photo. The name must be
     * present.
     */
    constructor(p: Parcel) : this(p.readLong(), p.readString()!!, p.readString())

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeLong(id); p.writeString(name); p.writeString(photo)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AppsGroupsContainer> {
        override fun createFromParcel(p: Parcel) = AppsGroupsContainer(p)
        override fun newArray(size: Int) = arrayOfNulls<AppsGroupsContainer>(size)
    }
}
