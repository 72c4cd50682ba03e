/*
 * Holds a day, a Calendar-style zero-based month and a year, converts to and from Calendar, and
 * writes the three ints to a Parcel in a fixed order.
 */
package com.vk.auth.enterbirthday

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

/** A calendar day (no time): the birthday the user picks. */
data class SimpleDate(val dayOfMonth: Int, val month: Int, val year: Int) : Parcelable {

    constructor(calendar: Calendar) : this(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))

    fun toCalendar(): Calendar = Calendar.getInstance().apply {
        // clear() resets the time fields, so the result is local midnight and equal dates give
        // equal instants.
        clear()
        set(year, month, dayOfMonth)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dayOfMonth)
        dest.writeInt(month)
        dest.writeInt(year)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleDate> {
            // Reads must follow writeToParcel's order: day, month, year.
            override fun createFromParcel(p: Parcel) = SimpleDate(p.readInt(), p.readInt(), p.readInt())
            override fun newArray(size: Int) = arrayOfNulls<SimpleDate>(size)
        }
    }
}
