/*
 * Records which flow a code check belongs to (login with an existing auth state, sign-up by phone,
 * or validation) so that it can be written to and restored from a Serializer stream. Each subclass
 * writes its fields in serializeTo, and its CREATOR reads them back in the same order. Because the
 * hierarchy is sealed, callers can branch on the exact flow.
 */
package com.vk.auth.verification.base

import com.vk.core.serialize.Serializer
import com.vk.superapp.api.states.VkAuthState

sealed class CheckPresenterInfo : Serializer.StreamParcelableAdapter() {

    class Auth(val authState: VkAuthState) : CheckPresenterInfo() {
        override fun serializeTo(s: Serializer) {
            s.writeParcelable(authState)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Auth> {
                override fun createFromSerializer(s: Serializer): Auth {
                    // The non-null assertion means that a stream without an auth state throws on
                    // restore instead of producing a null.
                    return Auth(authState = s.readParcelable<VkAuthState>(VkAuthState::class.java.classLoader)!!)
                }

                override fun newArray(size: Int) = arrayOfNulls<Auth>(size)
            }
        }
    }

    class SignUp(val phone: String) : CheckPresenterInfo() {
        override fun serializeTo(s: Serializer) {
            s.writeString(phone)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<SignUp> {
                override fun createFromSerializer(s: Serializer): SignUp {
                    // The phone is required here, so a null string read back throws; Validation,
                    // by contrast, keeps its phone nullable.
                    return SignUp(phone = s.readString()!!)
                }

                override fun newArray(size: Int) = arrayOfNulls<SignUp>(size)
            }
        }
    }

    class Validation(val phone: String?, val isAuth: Boolean) : CheckPresenterInfo() {
        override fun serializeTo(s: Serializer) {
            s.writeString(phone)
            // The flag is stored as a single byte, 1 or 0, and any nonzero byte reads back as
            // true; it is written after the phone so that the read order matches.
            s.writeByte(if (isAuth) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Validation> {
                override fun createFromSerializer(s: Serializer): Validation {
                    return Validation(
                        phone = s.readString(),
                        isAuth = s.readByte().toInt() != 0,
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Validation>(size)
            }
        }
    }

}
