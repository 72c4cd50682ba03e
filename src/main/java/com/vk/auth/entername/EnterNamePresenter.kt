/*
 * Holds the trimmed names, the gender and the avatar Uri for the name step, and rechecks after
 * each change whether Continue may be pressed. The avatar is picked through the SignUpRouter and
 * comes back in onActivityResult under AVATAR_REQUEST_CODE. Continue passes the names the required
 * type asks for to the sign-up strategy with authActionsDelegate. Any sign-in answer that results
 * then runs through this presenter's observer.
 */
package com.vk.auth.entername

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.SignUpRouter
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex

/**
 * Name step of sign-up: the names [requiredNameType] asks for, the gender when [needGender], and an
 * optional avatar picked through the router; Continue opens once what is asked for is given.
 */
class EnterNamePresenter(
    private val requiredNameType: RequiredNameType,
    private val needGender: Boolean
) : BaseAuthPresenter<EnterNameView>() {

    companion object {
        /**
         * The request code a picker result must carry for onActivityResult to claim it.
         */
        const val AVATAR_REQUEST_CODE = 13574
    }

    private var firstName = ""
    private var lastName = ""
    private var fullName = ""
    private var gender = UtilsGuessUserSex.Gender.UNDEFINED
    /**
     * Starts from the avatar already kept in the sign-up data, if there is one.
     */
    private var avatarUri: Uri? = signUpData.avatarUri

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.UNKNOWN

    override fun attachView(view: EnterNameView) {
        super.attachView(view)
        // Pushes state that changed while detached, since the update calls reach only an attached
        // view.
        view.showAvatar(avatarUri)
        updateContinue()
    }

    fun onNameChanged(firstName: String, lastName: String, fullName: String) {
        this.firstName = firstName.trim()
        this.lastName = lastName.trim()
        this.fullName = fullName.trim()
        updateContinue()
    }

    fun onGenderChanged(gender: UtilsGuessUserSex.Gender) {
        this.gender = gender
        updateContinue()
    }

    fun onAvatarClick(fragment: Fragment) {
        (authRouter as SignUpRouter).openAvatarPicker(fragment, AVATAR_REQUEST_CODE)
    }

    /** The picker's answer: the picked image's Uri is kept and shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Other request codes go to the base, which returns false, so the fragment passes them on
        // to its super.
        if (requestCode != AVATAR_REQUEST_CODE) return super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        // A cancelled pick, or a result without data, keeps the current avatar.
        if (resultCode == Activity.RESULT_OK && picked != null) {
            avatarUri = picked
            view?.showAvatar(picked)
        }
        // Returns true for this code even when nothing was picked, so the fragment does not
        // forward the result.
        return true
    }

    fun onContinueClick() {
        if (!isComplete()) return
        when (requiredNameType) {
            // Names the type does not ask for are passed as null, not as their stored text, which
            // may be empty.
            RequiredNameType.FIRST_AND_LAST_NAME -> signUpStrategy.onNameEnteredInternal(null, firstName, lastName, gender, avatarUri, authActionsDelegate)
            RequiredNameType.FULL_NAME -> signUpStrategy.onNameEnteredInternal(fullName, null, null, gender, avatarUri, authActionsDelegate)
            RequiredNameType.WITHOUT_NAME -> signUpStrategy.onNameEnteredInternal(null, null, null, gender, avatarUri, authActionsDelegate)
        }
    }

    private fun isComplete(): Boolean {
        val namesGiven = when (requiredNameType) {
            RequiredNameType.FIRST_AND_LAST_NAME -> firstName.isNotEmpty() && lastName.isNotEmpty()
            RequiredNameType.FULL_NAME -> fullName.isNotEmpty()
            RequiredNameType.WITHOUT_NAME -> true
        }
        // Gender counts only when needGender is set. For example, FULL_NAME with a non-empty
        // fullName, needGender true and gender UNDEFINED gives false until a gender is picked.
        return namesGiven && (!needGender || gender != UtilsGuessUserSex.Gender.UNDEFINED)
    }

    private fun updateContinue() {
        // The button stays locked for exactly as long as isComplete is false.
        view?.lockContinueButton(!isComplete())
    }
}
