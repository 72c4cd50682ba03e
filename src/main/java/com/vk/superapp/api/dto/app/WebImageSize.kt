/*
 * Holds one image variant: its URL, pixel size, a one-letter size type and a padding flag, and is
 * parcelable across components. parse takes the URL from "url", or from "src" when "url" is
 * absent, and uses 135 by 100 for missing or non-positive dimensions. The type letter then
 * defaults to a bucket of the larger side, computed by getSizeType.
 */
package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

data class WebImageSize(
    val url: String,
    val height: Int,
    val width: Int,
    val type: Char =  WebImageSize.getSizeType(width, height),
    val withPadding: Boolean = false
) : Parcelable {

    /**
     * Reads back in writeToParcel order; the type char travels as its Int code, and withPadding as
     * a byte where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().toChar(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeInt(type.code)
        parcel.writeByte(if (withPadding) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebImageSize> {

        val EMPTY = WebImageSize("", 1, 1, 'm', false)

        override fun createFromParcel(parcel: Parcel): WebImageSize {
            return WebImageSize(parcel)
        }

        override fun newArray(size: Int): Array<WebImageSize?> {
            return arrayOfNulls(size)
        }

        @Throws(JSONException::class)
        fun parse(image: JSONObject): WebImageSize {
            // getString throws JSONException when neither "url" nor "src" exists.
            val url = "" + image.getString(if (!image.has("url")) {
                "src"
            } else {
                "url"
            })

            val widthProvided = image.optInt("width", 135)
            val heightProvided = image.optInt("height", 100)

            // A zero or negative value also falls back to the default, so parsed sizes are always
            // positive.
            val width = if (widthProvided > 0) widthProvided else 135
            val height = if (heightProvided > 0) heightProvided else 100

            return WebImageSize(url, height, width)
        }

        /**
         * Buckets by the larger side. Example: 135 by 100 gives max 135, which is above 130 and at
         * most 200, so 'p'; anything above 1080 gives 'w'.
         */
        private fun getSizeType(width: Int, height: Int): Char {
            val max = Math.max(width, height)
            return when {
                max == 0 -> 'o'
                max <= 75 -> 's'
                max <= 130 -> 'm'
                max <= 200 -> 'p'
                max <= 320 -> 'q'
                max <= 510 -> 'r'
                max <= 604 -> 'x'
                max <= 807 -> 'y'
                max <= 1080 -> 'z'
                else -> 'w'
            }
        }
    }
}
