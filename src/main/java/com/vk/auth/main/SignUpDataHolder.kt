/*
 * Mutable, Parcelable store for sign-up state that fills up screen by screen. setBirthday, setName
 * and setPassword record values and append the matching SignUpField entries to enteredFields.
 * getMissingFields subtracts those entries from requiredFields to tell which data is still needed.
 * createSignUpData copies four of the values into an immutable SignUpData. writeToParcel and
 * CREATOR.createFromParcel must list the fields in the same order.
 */
package com.vk.auth.main

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.vk.auth.enterbirthday.SimpleDate
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel
import java.io.Serializable

class SignUpDataHolder : Parcelable {

    var country: Country? = null
    var phone: String? = null
    var avatarUri: Uri? = null
        private set
    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    var fullName: String? = null
        private set
    var gender: UtilsGuessUserSex.Gender = UtilsGuessUserSex.Gender.UNDEFINED
        private set
    var birthday: SimpleDate? = null
        private set
    var password: String? = null
        private set
    var signUpSid: String? = null
    /**
     * Starts at SignUpField.DEFAULT, and reset restores it to that value.
     */
    var requiredFields: List<SignUpField> = SignUpField.DEFAULT
    /**
     * This is a list, not a set, so repeated setter calls append duplicates. getMissingFields
     * removes every occurrence, so duplicates do not change its result.
     */
    val enteredFields: MutableList<SignUpField> = mutableListOf()
    var isAdditionalSignUp: Boolean = false
    var signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel? = null
    var signupRestrictedSubject: String? = null
    var modifiedUser: VkFastLoginModifiedUser? = null
    var externalOauthService: String? = null
    var forcePhoneValidation: Boolean = false

    /**
     * Keeps the order of requiredFields. For example, required [NAME, BIRTHDAY, PASSWORD] after
     * setName gives [BIRTHDAY, PASSWORD], and after setPassword as well gives [BIRTHDAY].
     */
    fun getMissingFields(): List<SignUpField> {
        return requiredFields - enteredFields
    }

    fun createSignUpData() = SignUpData(
        phone = phone,
        gender = gender,
        birthday = birthday,
        avatarUri = avatarUri
    )

    /**
     * Sets the fields listed below back to their declared initial values, including requiredFields
     * to DEFAULT and enteredFields to empty.
     */
    fun reset() {
        country = null
        phone = null
        avatarUri = null
        firstName = null
        lastName = null
        gender = UtilsGuessUserSex.Gender.UNDEFINED
        birthday = null
        password = null
        signUpSid = null
        requiredFields = SignUpField.DEFAULT
        enteredFields.clear()
        isAdditionalSignUp = false
        signUpIncompleteFieldsModel = null
        signupRestrictedSubject = null
    }

    fun setBirthday(birthday: SimpleDate) {
        this.birthday = birthday
        enteredFields.add(SignUpField.BIRTHDAY)
    }

    /**
     * A null name argument keeps the earlier value, but gender and avatarUri are always
     * overwritten, even by null. All four fields of DataScreen.NAME are marked entered whichever
     * arguments were given.
     */
    fun setName(fullName: String?, firstName: String?, lastName: String?, gender: UtilsGuessUserSex.Gender, avatarUri: Uri?) {
        fullName?.let { this.fullName = it }
        firstName?.let { this.firstName = it }
        lastName?.let { this.lastName = it }
        this.gender = gender
        this.avatarUri = avatarUri
        enteredFields.add(SignUpField.NAME)
        enteredFields.add(SignUpField.FIRST_LAST_NAME)
        enteredFields.add(SignUpField.GENDER)
        enteredFields.add(SignUpField.AVATAR)
    }

    fun setPassword(password: String) {
        this.password = password
        enteredFields.add(SignUpField.PASSWORD)
    }

    /**
     * Booleans are written as 1 or 0, and lists as a count followed by their items. The sequence
     * must match createFromParcel exactly, or every later read picks up the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(country, 0)
            writeString(phone)
            writeParcelable(avatarUri, 0)
            writeString(firstName)
            writeString(lastName)
            writeString(fullName)
            writeSerializable(gender)
            writeParcelable(birthday, 0)
            writeString(password)
            writeString(signUpSid)
            writeSerializableList(requiredFields)
            writeSerializableList(enteredFields)
            writeInt(if (isAdditionalSignUp) 1 else 0)
            writeParcelable(signUpIncompleteFieldsModel, 0)
            writeString(signupRestrictedSubject)
            writeParcelable(modifiedUser, 0)
            writeString(externalOauthService)
            writeInt(if (forcePhoneValidation) 1 else 0)
        }
    }

    /**
     * Each element is cast to Serializable, so an element that is not Serializable makes the cast
     * throw ClassCastException.
     */
    private fun Parcel.writeSerializableList(list: List<*>) {
        writeInt(list.size)
        list.forEach {
            writeSerializable(it as Serializable)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        const val KEY = "___VkAuthLib_SignUpDataHolder___"

        @JvmField
        val CREATOR = object : Parcelable.Creator<SignUpDataHolder> {

            override fun createFromParcel(source: Parcel): SignUpDataHolder {
                return SignUpDataHolder().apply {
                    country = source.readParcelable(Country::class.java.classLoader)
                    phone = source.readString()
                    avatarUri = source.readParcelable(Uri::class.java.classLoader)
                    firstName = source.readString()
                    lastName = source.readString()
                    fullName = source.readString()
                    // The safe cast turns a null or a non-Gender value into UNDEFINED instead of
                    // throwing, unlike the !! in SignUpData.
                    gender =
                        source.readSerializable() as? UtilsGuessUserSex.Gender ?: UtilsGuessUserSex.Gender.UNDEFINED
                    birthday = source.readParcelable(SimpleDate::class.java.classLoader)
                    password = source.readString()
                    signUpSid = source.readString()
                    requiredFields = source.readSerializableList()
                    // enteredFields is a val, so it is filled in place with addAll rather than
                    // reassigned.
                    enteredFields.addAll(source.readSerializableList())
                    // Only 1 reads as true; any other int reads as false.
                    isAdditionalSignUp = source.readInt() == 1
                    signUpIncompleteFieldsModel =
                        source.readParcelable(SignUpIncompleteFieldsModel::class.java.classLoader)
                    signupRestrictedSubject = source.readString()
                    modifiedUser = source.readParcelable(VkFastLoginModifiedUser::class.java.classLoader)
                    externalOauthService = source.readString()
                    forcePhoneValidation = source.readInt() == 1
                }
            }

            override fun newArray(size: Int): Array<SignUpDataHolder?> {
                return arrayOfNulls(size)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T : Serializable> Parcel.readSerializableList(): List<T> {
            val count = readInt()
            val list = ArrayList<T>(count)
            repeat(count) {
                val item = readSerializable() as T
                list.add(item)
            }
            return list
        }
    }

}
