/*
 * Bundles an application, its leaderboard entries and the user's current and maximum level or
 * points into one Parcelable. The Parcel constructor and writeToParcel share one order:
 * application, list, current value, maximum.
 */
package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable

data class WebLeaderboardData(
    val apiApplication: WebApiApplication,
    val leaderboard: ArrayList<WebGameLeaderboard>,
    var userLevelOrPointsCurrent: Int = 0,
    val userLevelOrPointsMax: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(WebApiApplication::class.java.classLoader)!!,
        parcel.readArrayList(WebGameLeaderboard::class.java.classLoader)!! as ArrayList<WebGameLeaderboard>,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(apiApplication, flags)
        parcel.writeList(leaderboard)
        parcel.writeInt(userLevelOrPointsCurrent)
        parcel.writeInt(userLevelOrPointsMax)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebLeaderboardData> {
        override fun createFromParcel(parcel: Parcel): WebLeaderboardData {
            return WebLeaderboardData(parcel)
        }

        override fun newArray(size: Int): Array<WebLeaderboardData?> {
            return arrayOfNulls(size)
        }
    }
}
