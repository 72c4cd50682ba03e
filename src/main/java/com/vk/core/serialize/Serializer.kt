package com.vk.core.serialize

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** Writes and reads a value's fields in order, over a Parcel: the kit's Parcelable helper. */
class Serializer private constructor(private val parcel: Parcel) {

    /** A value written field by field through a Serializer. */
    interface StreamParcelable : Parcelable {
        fun serializeTo(s: Serializer)

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = serializeTo(Serializer(dest))
    }

    /** The base class form of StreamParcelable. */
    abstract class StreamParcelableAdapter : StreamParcelable

    /** Builds a value back from its fields: the CREATOR of a StreamParcelable. */
    interface Creator<T> : Parcelable.Creator<T> {
        fun createFromSerializer(s: Serializer): T

        override fun createFromParcel(source: Parcel): T = createFromSerializer(Serializer(source))
    }

    fun writeBoolean(value: Boolean) = parcel.writeInt(if (value) 1 else 0)
    fun readBoolean(): Boolean = parcel.readInt() != 0
    fun writeByte(value: Byte) = parcel.writeByte(value)
    fun readByte(): Byte = parcel.readByte()
    fun writeInt(value: Int) = parcel.writeInt(value)
    fun readInt(): Int = parcel.readInt()
    fun writeIntOpt(value: Int?) = parcel.writeValue(value)
    fun readIntOpt(): Int? = parcel.readValue(Int::class.java.classLoader) as Int?
    fun writeLongOpt(value: Long?) = parcel.writeValue(value)
    fun readLongOpt(): Long? = parcel.readValue(Long::class.java.classLoader) as Long?
    fun writeString(value: String?) = parcel.writeString(value)
    fun readString(): String? = parcel.readString()
    fun writeSerializable(value: Serializable?) = parcel.writeSerializable(value)
    fun readSerializable(): Serializable? = parcel.readSerializable()
    fun writeParcelable(value: Parcelable?) = parcel.writeParcelable(value, 0)
    fun <T : Parcelable> readParcelable(loader: ClassLoader?): T? = parcel.readParcelable(loader)
}
