/*
 * Lays out a message view and an action view from a layout resource in one row. In onMeasure it
 * switches to a column when the message takes more than two lines or the action is wider than 172
 * dp. The switch rewrites orientation, gravity, child params and padding, then measures again so
 * the new settings apply in the same pass. Nothing sets the orientation back to HORIZONTAL, so the
 * column stays.
 */
package com.vk.core.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.extensions.setMarginStart
import com.vk.core.util.Screen

/**
 * Слой для расположения сообщения и экшн-кнопки
 */
class VkSnackbarContentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val messageView: TextView
    private val actionView: TextView

    private companion object {
        private val SIDE_MARGIN = Screen.dp(16)
        private val TOP_PADDING = Screen.dp(13)
        private val SIDE_MARGIN_WITH_IMAGE = Screen.dp(12)
        private val BOTTOM_PADDING_WITH_ICON = Screen.dp(6)
        private val MESSAGE_BOTTOM_PADDING = Screen.dp(2)
        private val MAX_BUTTON_WIDTH = Screen.dp(172)
    }

    init {
        inflate(context, R.layout.vk_snackbar_content, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        messageView = findViewById<TextView>(R.id.tv_message)
        actionView = findViewById<TextView>(R.id.btn_action)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (orientation == VERTICAL) {
            return
        }

        // The line count is read from the layout made by the first measure; for example, three
        // lines force the column even with a narrow action.
        val lineCount = messageView.layout.lineCount
        if (lineCount <= 2 && actionView.measuredWidth <= MAX_BUTTON_WIDTH) {
            return
        }

        orientation = VERTICAL
        gravity = Gravity.START

        // hasImage is true when the action view is visible. It picks the bottom padding:
        // TOP_PADDING when false, or the smaller BOTTOM_PADDING_WITH_ICON plus extra message
        // bottom padding when true.
        val hasImage = actionView.visibility == VISIBLE

        val messageLayoutParams = messageView.layoutParams
        messageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        messageLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        messageView.layoutParams = messageLayoutParams

        // Shifts the action view back by SIDE_MARGIN at its start.
        actionView.setMarginStart(-SIDE_MARGIN)

        val verticalPaddingEnd: Int
        if (!hasImage) {
            verticalPaddingEnd = TOP_PADDING
        } else {
            verticalPaddingEnd = BOTTOM_PADDING_WITH_ICON
            messageView.setPaddingRelative(0, 0, 0, MESSAGE_BOTTOM_PADDING)
        }
        setPaddingRelative(0, TOP_PADDING, SIDE_MARGIN, verticalPaddingEnd)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Sets this layout's own start margin: 12 dp next to an image, 16 dp otherwise.
     */
    fun updateMarginStart(imageVisible: Boolean) {
        setMarginStart(if (imageVisible) SIDE_MARGIN_WITH_IMAGE else SIDE_MARGIN)
    }


}
