/*
 * Models catalogue apps, their icon sizes and leaderboard rows. Each is parsed from the API's JSON
 * and passed between Android components as a Parcel. parse builds a WebApiApplication from one app
 * object and reads its icon sizes from that same object through WebImage.parse. A Parcel carries
 * no field names, so each Parcel constructor must read fields in exactly the order its
 * writeToParcel writes them.
 */
package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** A VK mini app or game as the catalogue lists it. */
data class WebApiApplication(
    val id: Long,
    val title: String,
    val icon: WebImage,
    val type: String,
    val isHtmlGame: Boolean,
    val screenOrientation: Int,
    val description: String?,
    val webViewUrl: String?,
    val isInstalled: Boolean
) : Parcelable {

    /**
     * Booleans travel as ints, 1 for true and 0 for false, and the order matches writeToParcel
     * field by field. Title, icon and type must not be null here.
     */
    constructor(p: Parcel) : this(
        p.readLong(), p.readString()!!, p.readParcelable(WebImage::class.java.classLoader)!!, p.readString()!!,
        p.readInt() != 0, p.readInt(), p.readString(), p.readString(), p.readInt() != 0
    )

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeLong(id); p.writeString(title); p.writeParcelable(icon, flags); p.writeString(type)
        p.writeInt(if (isHtmlGame) 1 else 0); p.writeInt(screenOrientation); p.writeString(description)
        p.writeString(webViewUrl); p.writeInt(if (isInstalled) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WebApiApplication> {
        override fun createFromParcel(p: Parcel) = WebApiApplication(p)
        override fun newArray(size: Int) = arrayOfNulls<WebApiApplication>(size)

        fun parse(json: JSONObject): WebApiApplication {
            // type falls back to mini_app when the key is absent. isHtmlGame is true either for
            // the html5_game type or for an is_html5_game flag, so a mini_app with that flag still
            // counts as a game.
            val type = json.optString("type", "mini_app")
            return WebApiApplication(
                id = json.getLong("id"),
                title = json.optString("title"),
                icon = WebImage.parse(json),
                type = type,
                isHtmlGame = type == "html5_game" || json.optBoolean("is_html5_game"),
                screenOrientation = json.optInt("screen_orientation"),
                description = json.optString("description").ifEmpty { null },
                webViewUrl = json.optString("webview_url").ifEmpty { null },
                isInstalled = json.optBoolean("is_installed")
            )
        }
    }
}

/** The sizes of an app's icon; the keys icon_75, icon_139, icon_278... name each by its width. */
data class WebImage(val images: List<WebImageSize>) : Parcelable {

    /** The smallest size at least width pixels wide, or the largest. */
    fun getImageByWidth(width: Int): WebImageSize? =
        images.sortedBy { it.width }.let { sorted -> sorted.firstOrNull { it.width >= width } ?: sorted.lastOrNull() }

    constructor(p: Parcel) : this(p.createTypedArrayList(WebImageSize.CREATOR)!!)

    override fun writeToParcel(p: Parcel, flags: Int) = p.writeTypedList(images)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WebImage> {
        override fun createFromParcel(p: Parcel) = WebImage(p)
        override fun newArray(size: Int) = arrayOfNulls<WebImage>(size)

        /**
         * Each key of the form icon_N, where N is a number, gives one square size of N by N at
         * that key's URL. For example, icon_139 yields a 139 by 139 image. A key such as icon_big,
         * and any key without the icon_ prefix, is skipped.
         */
        fun parse(app: JSONObject): WebImage = WebImage(
            app.keys().asSequence().mapNotNull { key ->
                key.removePrefix("icon_").takeIf { key.startsWith("icon_") }?.toIntOrNull()?.let {
                    WebImageSize(app.getString(key), it, it)
                }
            }.toList()
        )
    }
}

/** One row of a game's leaderboard: the user and their score or level. */
data class WebGameLeaderboard(val userId: Long, val name: String, val score: Int) : Parcelable {
    /**
     * Reads userId, name and score in the order writeToParcel writes them.
     */
    constructor(p: Parcel) : this(p.readLong(), p.readString()!!, p.readInt())

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeLong(userId); p.writeString(name); p.writeInt(score)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WebGameLeaderboard> {
        override fun createFromParcel(p: Parcel) = WebGameLeaderboard(p)
        override fun newArray(size: Int) = arrayOfNulls<WebGameLeaderboard>(size)
    }
}
