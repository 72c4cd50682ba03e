package com.vk.superapp.core.api.models

import android.os.Parcel
import android.os.Parcelable

/** A field the sign-up collects. */
enum class SignUpField {
    NAME, FIRST_LAST_NAME, AVATAR, GENDER, BIRTHDAY, PASSWORD;

    companion object {
        val DEFAULT = listOf(FIRST_LAST_NAME, GENDER, BIRTHDAY, PASSWORD)
    }
}

/** How the server wants the user's phone checked before the sign-in goes on. */
enum class ValidationType { SMS, APP, CALL_RESET, PHONE, URL, LIBVERIFY, PHONE_OAUTH, UNKNOWN;

    companion object {
        fun parse(value: String?): ValidationType? = value?.let { v -> values().firstOrNull { it.name.equals(v.replace("2fa_", ""), true) } ?: UNKNOWN }
    }
}

/** A birthday the server already knows part of. */
data class SignUpIncompleteBirthday(val day: Int?, val month: Int?, val year: Int?)

/** What the server already knows of a user who must finish the sign-up. */
class SignUpIncompleteFieldsModel(val firstName: String?, val lastName: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstName)
        dest.writeString(lastName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SignUpIncompleteFieldsModel> {
            override fun createFromParcel(p: Parcel) = SignUpIncompleteFieldsModel(p.readString(), p.readString())
            override fun newArray(size: Int) = arrayOfNulls<SignUpIncompleteFieldsModel>(size)
        }
    }
}
