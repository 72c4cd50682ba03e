/*
 * Lays out a contact card's action buttons from a list of actions, with the configuration deciding
 * which action goes where. bind stores the list and fills the primary and secondary buttons with
 * the configured primary and secondary actions. It shows the more-options button when the list
 * holds any configured more-action, and fills the additional block with the configured quick
 * actions that are present. If the primary action is missing, the whole container is hidden, but
 * the additional block is still updated. Clicks go to the listener with the clicked action.
 */
package ru.pelraro.ui.addressbook.view.button

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.my.mail.R
import ru.pelraro.config.Configuration
import ru.pelraro.ui.addressbook.card.ContactCardActionListener
import ru.pelraro.ui.addressbook.model.Action

class ContactCardActionsBinder(
    private val actionsContainer: ConstraintLayout,
    private val actionClickListener: ContactCardActionListener,
    private val config: Configuration.ActionsConfig,
) {
    /**
     * Last list passed to bind; null before the first bind, which getMoreOptionActions treats as
     * empty.
     */
    private var actions: List<Action>? = null

    private val primaryButton = PrimaryActionButton(
        actionsContainer.findViewById(R.id.primary_action_button)
    )
    private val secondaryButton = SecondaryActionButton(
        actionsContainer.findViewById(R.id.secondary_action_button)
    )
    private val moreOptionsButton = MoreOptionsButton(
        actionsContainer.findViewById(R.id.more_options_action)
    )
    private val additionalActionsBlock = actionsContainer.findViewById<LinearLayout>(R.id.additional_actions_block)
    private val context: Context = actionsContainer.context

    /**
     * Child i is bound to actions[i], which relies on ensureAdditionalViews leaving exactly one
     * child per action.
     */
    private fun addAdditionalActions(actions: List<Action>) {
        additionalActionsBlock.visibility = if (actions.isEmpty()) View.GONE else View.VISIBLE
        ensureAdditionalViews(actions.size)
        for (index in actions.indices) {
            val additionalActionButton = additionalActionsBlock.getChildAt(index)
            bindAction(actions[index], AdditionalActionButton(additionalActionButton))
        }
    }

    private fun filterAdditionalActions(actions: List<Action>): List<Action> {
        // intersect keeps the order of config.quickActions and drops duplicates, e.g. quickActions
        // [A, B] with actions [B, C, A] gives [A, B].
        return config.quickActions.intersect(actions).toList()
    }

    private fun findPrimaryAction(actions: List<Action>): Action? {
        return actions.firstOrNull { it == config.primaryAction }
    }

    private fun findSecondaryAction(actions: List<Action>): Action? {
        return actions.firstOrNull { it == config.secondaryAction }
    }

    private fun bindAction(action: Action?, button: TextActionButtonHolder) {
        // A null action only hides the button and returns, so its old text, icon and click handler
        // stay attached while it is invisible.
        action ?: kotlin.run {
            button.hide()
            return
        }
        button.show()

        button.setTextResource(action.title)
        button.setIconResource(action.icon)
        button.setClickAction { actionClickListener.onActionClicked(action) }
        button.setTagValue(Action.tagOf(action))
    }

    // Re-inflates the block only when the number of child views differs from the needed one
    private fun ensureAdditionalViews(neededViewsCount: Int) {
        // With 3 needed and 2 present the difference is 1, so the block is cleared and all 3 views
        // are inflated fresh; a negative difference also rebuilds.
        val iterationsCount = neededViewsCount - additionalActionsBlock.childCount
        if (iterationsCount == 0) {
            return
        }
        additionalActionsBlock.removeAllViews()

        val inflater = LayoutInflater.from(context)
        repeat(neededViewsCount) {
            // Passing the block as root attaches each inflated view to it, so children are
            // appended in order.
            inflater.inflate(R.layout.contact_card_additional_action, additionalActionsBlock)
        }
    }

    private fun showAdditionalActions(actions: List<Action>) {
        // For an empty list the block is only hidden, and earlier children are kept for a later
        // bind to reuse.
        if (actions.isEmpty()) {
            additionalActionsBlock.visibility = View.GONE
        } else {
            addAdditionalActions(actions)
        }
    }

    fun getMoreOptionActions(): List<Action> {
        // The result follows the order of config.moreActions, not the order of the bound list.
        return config.moreActions.intersect(actions ?: emptyList()).toList()
    }

    fun hide() {
        actionsContainer.visibility = View.GONE
    }

    fun bind(actions: List<Action>) {
        // Stored first so that getMoreOptionActions below sees this list.
        this.actions = actions
        val primaryAction = findPrimaryAction(actions)
        val secondaryAction = findSecondaryAction(actions)

        if (primaryAction == null) {
            // Without a primary action the secondary and more-options buttons keep whatever the
            // previous bind set.
            hide()
        } else {
            show()
            bindAction(primaryAction, primaryButton)
            bindAction(secondaryAction, secondaryButton)
            if (getMoreOptionActions().isNotEmpty()) {
                moreOptionsButton.show()
                moreOptionsButton.setClickAction {
                    // This sends the generic More action, not a concrete one; the receiver can
                    // call getMoreOptionActions for the choices.
                    actionClickListener.onActionClicked(Action.More)
                }
                moreOptionsButton.setTagValue(Action.tagOf(Action.More))
            } else {
                moreOptionsButton.hide()
            }
        }
        // Runs in both branches, so quick actions are bound even when the container is hidden.
        showAdditionalActions(filterAdditionalActions(actions))
    }

    fun show() {
        actionsContainer.visibility = View.VISIBLE
    }

    /**
     * The primary, secondary and additional holders share the child ids action_button_icon and
     * action_button_text and differ only in tint color.
     */
    class PrimaryActionButton(
        button: View
    ) : TextActionButtonHolder(button) {
        override val iconView: ImageView = button.findViewById(R.id.action_button_icon)
        override val textView: TextView = button.findViewById(R.id.action_button_text)
        override val tintColor = ContextCompat.getColor(button.context, R.color.btn_text_color)
    }

    class SecondaryActionButton(
        button: View
    ) : TextActionButtonHolder(button) {
        override val iconView: ImageView = button.findViewById(R.id.action_button_icon)
        override val textView: TextView = button.findViewById(R.id.action_button_text)
        override val tintColor = ContextCompat.getColor(button.context, R.color.contrast_primary)
    }

    /**
     * This holder is icon-only, so bindAction cannot take it, and bind sets it up directly.
     */
    class MoreOptionsButton(
        button: View
    ) : ActionButtonHolder(button) {
        override val iconView: ImageView = button.findViewById(R.id.more_actions_icon)
        override val tintColor = ContextCompat.getColor(button.context, R.color.contrast_primary)
    }

    class AdditionalActionButton(
        button: View
    ) : TextActionButtonHolder(button) {
        override val iconView: ImageView = button.findViewById(R.id.action_button_icon)
        override val textView: TextView = button.findViewById(R.id.action_button_text)
        override val tintColor = ContextCompat.getColor(button.context, R.color.contact_info_additional_action_text)
    }
}
