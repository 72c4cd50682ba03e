/*
 * Builds a catalog banner from JSON and passes it between Android components as a Parcelable. The
 * static parse reads three color strings, prefixes each with "#" and passes it to
 * getColorFromString. It then takes the description and picks one background image URL from the
 * "images" object by screen density. The Parcel constructor reads fields in the order
 * writeToParcel writes them, so the two must change together.
 */
package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.vk.core.util.Screen
import com.vk.superapp.api.internal.getColorFromString
import org.json.JSONException
import org.json.JSONObject

data class WebCatalogBanner(
    val backgroundColor: Int,
    val titleColor: Int,
    val descriptionColor: Int,
    val description: String,
    val backgroundImageUrl: String?
) : Parcelable {

    /**
     * Reads three ints, then two strings, matching writeToParcel; description is asserted
     * non-null, while backgroundImageUrl may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(s: Parcel, flags: Int) {
        s.writeInt(backgroundColor)
        s.writeInt(titleColor)
        s.writeInt(descriptionColor)
        s.writeString(description)
        s.writeString(backgroundImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * These thresholds pick the banner size in parse: density up to 1 takes the 240 banner,
         * above 1 up to 2 the 480 banner, and above 2 the 960 banner.
         */
        private var MDPI_DENSITY = 1f
        private var XHDPI_DENSITY = 2f

        @JvmField
        val CREATOR: Parcelable.Creator<WebCatalogBanner> = object : Parcelable.Creator<WebCatalogBanner> {
            override fun createFromParcel(parcel: Parcel): WebCatalogBanner {
                return WebCatalogBanner(parcel)
            }

            override fun newArray(size: Int): Array<WebCatalogBanner?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * getString throws JSONException when the key is absent, so one missing color aborts the
         * whole parse.
         */
        private fun getColorValue(json: JSONObject, key: String): String {
            return "#" + json.getString(key)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(json: JSONObject?): WebCatalogBanner? {
            json ?: return null

            val backgroundColor = getColorFromString(getColorValue(json, "background_color"))
            val titleColor = getColorFromString(getColorValue(json, "title_color"))
            val descriptionColor = getColorFromString(getColorValue(json, "description_color"))
            // optString yields an empty string instead of throwing when "description" is absent.
            val description = json.optString("description")

            var backgroundImageUrl: String? = null
            val backgrounds = json.optJSONObject("images")

            if (backgrounds != null) {
                // Example: a density of 1.5 is above 1 and at most 2, so "banner_480" is read.
                val density = Screen.density()
                try {
                    backgroundImageUrl = when {
                        density <= MDPI_DENSITY -> {
                            backgrounds.getString("banner_240")
                        }
                        density > MDPI_DENSITY && density <= XHDPI_DENSITY -> {
                            backgrounds.getString("banner_480")
                        }
                        density > XHDPI_DENSITY -> {
                            backgrounds.getString("banner_960")
                        }
                        else -> null
                    }

                } catch (e: JSONException) {
                    // A missing key for the chosen size is only logged, and the banner is still
                    // returned with a null image URL.
                    Log.e("WebCatalogBanner", "Error", e)
                }
            }

            return WebCatalogBanner(backgroundColor, titleColor, descriptionColor, description, backgroundImageUrl)
        }
    }
}
