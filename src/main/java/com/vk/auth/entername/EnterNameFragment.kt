/*
 * Builds the name step in code from arguments made by createArgs and forwards edits, the gender
 * choice, the avatar click and Continue to EnterNamePresenter. It creates all three name fields
 * but adds only those the required name type needs. The gender radio group shows only when
 * needGender is set. The presenter answers through showAvatar, lockContinueButton and the base
 * screen's methods.
 */
package com.vk.auth.entername

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.vk.auth.base.BaseAuthFragment
import com.vk.auth.common.R
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex

/** The sign-up's name screen: the names asked for, the gender when asked, the avatar, Continue. */
class EnterNameFragment : BaseAuthFragment<EnterNamePresenter>(), EnterNameView {

    private lateinit var firstNameView: EditText
    private lateinit var lastNameView: EditText
    private lateinit var fullNameView: EditText
    private lateinit var genderView: RadioGroup
    private lateinit var avatarView: ImageView
    private lateinit var continueButton: Button

    /**
     * Read from the arguments on every access; a missing value fails on !! and an unknown name
     * fails in valueOf, both by throwing.
     */
    private val requiredNameType get() = RequiredNameType.valueOf(requireArguments().getString("requiredNameType")!!)

    override fun createPresenter() = EnterNamePresenter(requiredNameType, requireArguments().getBoolean("needGender"))

    override fun attachView() = presenter.attachView(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        fun field(id: Int, hint: Int) = EditText(context).apply {
            this.id = id
            setHint(hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            // Each watcher reads all three lateinit fields. This works because text changes only
            // after onCreateView has assigned all of them, and fields that are never added stay
            // empty.
            onTextChanged { presenter.onNameChanged(firstNameView.text.toString(), lastNameView.text.toString(), fullNameView.text.toString()) }
        }
        firstNameView = field(R.id.auth_screens_first_name, R.string.auth_screens_first_name)
        lastNameView = field(R.id.auth_screens_last_name, R.string.auth_screens_last_name)
        fullNameView = field(R.id.auth_screens_full_name, R.string.auth_screens_full_name)
        // Generated ids give the two buttons distinct ids, which the checked-change listener
        // compares against.
        val female = RadioButton(context).apply { id = View.generateViewId(); setText(R.string.auth_screens_female) }
        val male = RadioButton(context).apply { id = View.generateViewId(); setText(R.string.auth_screens_male) }
        genderView = RadioGroup(context).apply {
            orientation = RadioGroup.HORIZONTAL
            addView(female)
            addView(male)
            // Any checked id other than the female button's is reported as MALE.
            setOnCheckedChangeListener { _, checked ->
                presenter.onGenderChanged(if (checked == female.id) UtilsGuessUserSex.Gender.FEMALE else UtilsGuessUserSex.Gender.MALE)
            }
            visibility = if (requireArguments().getBoolean("needGender")) View.VISIBLE else View.GONE
        }
        avatarView = ImageView(context)
        errorView = TextView(context)
        continueButton = Button(context).apply {
            setText(R.string.auth_screens_continue)
            setOnClickListener { presenter.onContinueClick() }
        }
        val type = requiredNameType
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.auth_screens_name_title) })
            // The avatar is 160 by 160 in raw pixels, since LayoutParams takes pixels, not dp.
            addView(avatarView, LinearLayout.LayoutParams(160, 160))
            addView(Button(context).apply {
                setText(R.string.auth_screens_avatar)
                setOnClickListener { presenter.onAvatarClick(this@EnterNameFragment) }
            })
            // FIRST_AND_LAST_NAME adds the first and last fields, FULL_NAME adds the full field,
            // and WITHOUT_NAME adds none, matching the presenter's isComplete check.
            if (type == RequiredNameType.FIRST_AND_LAST_NAME) {
                addView(firstNameView)
                addView(lastNameView)
            }
            if (type == RequiredNameType.FULL_NAME) addView(fullNameView)
            addView(genderView)
            addView(errorView)
            addView(continueButton)
        }
    }

    override fun showAvatar(avatarUri: Uri?) {
        avatarView.setImageURI(avatarUri)
        avatarView.visibility = if (avatarUri == null) View.GONE else View.VISIBLE
    }

    override fun lockContinueButton(lock: Boolean) {
        continueButton.isEnabled = !lock
    }

    /**
     * Progress disables only Continue; the fields, the gender choice and the avatar button stay
     * usable.
     */
    override fun setUiLocked(lock: Boolean) {
        continueButton.isEnabled = !lock
    }

    companion object {
        fun createArgs(requiredNameType: RequiredNameType, needGender: Boolean, isAdditionalSignUp: Boolean) = Bundle().apply {
            putString("requiredNameType", requiredNameType.name)
            putBoolean("needGender", needGender)
            putBoolean("isAdditionalSignUp", isAdditionalSignUp)
        }
    }
}
