/*
 * Bottom sheet that lists contact card actions, one row per `Action`, with text, a tinted icon and
 * a tag. Tapping a row reports the action to the target fragment, if that fragment implements
 * `ContactCardActionListener`, and then dismisses. Actions can arrive before the view exists.
 * `setActions` stores a copy and renders only once views are present, and `onViewCreated` restores
 * saved actions and renders. The dialog opens fully expanded, draws behind the system bars and
 * applies insets to its container.
 */
package ru.pelraro.ui.addressbook.card

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.my.mail.R
import ru.pelraro.design.bottomsheet.BaseBottomSheetFragment
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.utils.InsetsUtils

class MoreOptionsDialogFragment : BaseBottomSheetFragment() {
    private lateinit var dialogContainer: ViewGroup
    private lateinit var actionContainer: ViewGroup
    private lateinit var cancelButton: View
    /**
     * Kept as an ArrayList so it can be put into the saved state as a Serializable.
     */
    private var actions = ArrayList<Action>()

    /**
     * Lets the sheet extend under the navigation bar; insets are then applied by hand in
     * onViewCreated.
     */
    private fun disableSystemWindowFits(dialog: Dialog) {
        dialog.window?.let { window ->
            window.decorView.fitsSystemWindows = false
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        dialog.findViewById<View>(R.id.container)?.fitsSystemWindows = false
        dialog.findViewById<View>(R.id.coordinator)?.fitsSystemWindows = false
    }

    private fun renderActions() {
        // setActions can run before onCreateView, when the lateinit containers are unset;
        // onViewCreated renders the stored list later.
        if (view == null) {
            return
        }
        val context = context ?: return
        val inflater = LayoutInflater.from(context)
        // Clearing first makes repeated renders replace the rows instead of appending to them.
        actionContainer.removeAllViews()
        actions.forEach { action ->
            val itemView = inflater.inflate(R.layout.contact_card_more_options_dialog_item, actionContainer, false)
            (if (action is Action.PhoneCall) {
                // The phone call title is a format string that takes the phone number.
                context.resources.getString(action.title, action.phone)
            } else {
                context.resources.getString(action.title)
            }).let { actionText ->
                itemView.findViewById<TextView>(R.id.item_text).text = actionText
            }
            itemView.findViewById<ImageView>(R.id.item_icon).apply {
                setImageResource(action.icon)
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.contact_info_hided_icon_tint))
            }
            itemView.setOnClickListener {
                (targetFragment as? ContactCardActionListener)?.onActionClicked(action)
                dismiss()
            }
            itemView.tag = Action.tagOf(action)
            actionContainer.addView(itemView)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun onAttachedToWindow() {
                // Runs once the window is attached, when the decor view and the sheet's container
                // views exist.
                disableSystemWindowFits(this)
            }

            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // Dragging the expanded sheet down hides it instead of stopping at the collapsed
                // state.
                behavior.skipCollapsed = true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.contact_card_more_options_dialog, container, false).apply {
                dialogContainer = findViewById(R.id.more_option_dialog)
                actionContainer = findViewById(R.id.action_container)
                cancelButton = findViewById(R.id.cancel_button)
            }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so the rows survive recreation; read back in onViewCreated.
        outState.putSerializable("more_options_dialog_saved_actions", actions)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("more_options_dialog_saved_actions")) {
            // A value of the wrong type falls back to an empty list.
            actions = savedInstanceState.getSerializable("more_options_dialog_saved_actions") as? ArrayList<Action> ?: arrayListOf()
        }
        cancelButton.setOnClickListener {
            dismiss()
        }
        // Needed because system window fitting was turned off in disableSystemWindowFits.
        InsetsUtils.applyInsets(dialogContainer, true, false, true, true)
        renderActions()
    }

    fun setActions(actions: List<Action>) {
        // Copies the list, so later changes to the caller's list do not alter the rows.
        this.actions = arrayListOf<Action>().apply { addAll(actions) }
        renderActions()
    }
}
