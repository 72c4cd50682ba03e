/*
 * Immutable snapshot of the sign-up phone, gender, birthday and avatar, carried through the
 * library's stream Serializer. serializeTo writes the four fields in the same order that
 * CREATOR.createFromSerializer reads them back, so the two must always change together.
 */
package com.vk.auth.main

import android.net.Uri
import com.vk.auth.enterbirthday.SimpleDate
import com.vk.core.serialize.Serializer
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex

data class SignUpData(
    val phone: String?,
    val gender: UtilsGuessUserSex.Gender,
    val birthday: SimpleDate?,
    val avatarUri: Uri?
) : Serializer.StreamParcelableAdapter() {

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<SignUpData> {

            override fun createFromSerializer(serializer: Serializer): SignUpData {
                return SignUpData(
                    serializer.readString(),
                    serializer.readSerializable()!! as UtilsGuessUserSex.Gender,
                    serializer.readParcelable<SimpleDate>(SimpleDate::class.java.classLoader),
                    serializer.readParcelable<Uri>(Uri::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<SignUpData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun serializeTo(serializer: Serializer) = with(serializer) {
        writeString(phone)
        writeSerializable(gender)
        writeParcelable(birthday)
        writeParcelable(avatarUri)
    }

}
