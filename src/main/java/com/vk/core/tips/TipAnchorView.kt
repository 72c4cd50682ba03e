/*
 * Places one tip child next to an anchor rectangle, above it when onTop is set and below it
 * otherwise, centred on the anchor horizontally but kept inside the padding. setAnchor must be
 * called before measuring, because rect and sectionBackground are lateinit and both measure and
 * layout read them. onMeasure limits the child's width to a share of the available width and its
 * height to the space on the chosen side of the anchor. It also passes to the SectionBackground
 * how far the centred child would run past an edge. setTipScale scales the laid-out child about
 * the anchor centre, for animations.
 */
package com.vk.core.tips

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.core.drawable.SectionBackground
import com.vk.core.util.Screen
import kotlin.math.min

class TipAnchorView : FrameLayout {

    private var onTop: Boolean = false
    private var maxPercent: Float = 0f
    /**
     * A very large default, so only maxPercent limits the width until setAnchor supplies a real
     * cap.
     */
    private var maxWidth: Int = 1000000
    private var fullWidth: Boolean = false
    private lateinit var rect: RectF

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var sectionBackground: SectionBackground

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        getChildAt(0)?.let { child ->
            val width = child.measuredWidth
            val height = child.measuredHeight

            // The child starts centred on the anchor and is then clamped. For example, centerX 100
            // and width 300 give l = -50, which the left-padding clamp moves up to left +
            // paddingLeft.
            var l = rect.centerX().toInt() - width / 2
            if (l + width > right - paddingRight) {
                l = right - width - paddingRight
            } else if (l < left + paddingLeft) {
                l = left + paddingLeft
            }

            val t = if (onTop) {
                // Clamped at 0, so a tip taller than the space above the anchor is pushed down
                // rather than starting above the view.
                Math.max(rect.top.toInt() - height, 0)
            } else {
                rect.bottom.toInt()
            }

            child.layout(l, t, l + width, t + height)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        // For example, widthSize 1080 with maxPercent 0.8 gives 864, unless maxWidth is smaller.
        val width = min((widthSize * maxPercent).toInt(), maxWidth)
        // The height left for the child is the space above the anchor, or the space from the
        // anchor's bottom to the view's bottom.
        val tailOffset = if (onTop) rect.top else heightSize - rect.bottom

        var sectionOffset = 0
        getChildAt(0).let { child ->
            child.measure(
                MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, if (fullWidth) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(tailOffset.toInt(), MeasureSpec.AT_MOST)
            )
            setMeasuredDimension(widthSize, heightSize)
            // This records how far a centred child would overflow. For example, width 1080,
            // centerX 1000 and child 300 give 1000 + 150 > 1080, so sectionOffset = -70 and setDx
            // receives 70.
            if (rect.centerX().toInt() + child.measuredWidth / 2 > measuredWidth) {
                sectionOffset = measuredWidth - rect.centerX().toInt() - child.measuredWidth / 2
            } else if (rect.centerX().toInt() - child.measuredWidth / 2 < 0) {
                sectionOffset = -rect.centerX().toInt() + child.measuredWidth / 2
            }
        }

        sectionBackground.setDx(-sectionOffset)
    }

    fun setAnchor(rect: RectF, onTop: Boolean, sectionBackground: SectionBackground, maxPercent: Float, maxWidth: Int, fullWidth: Boolean) {
        this.rect = rect
        this.onTop = onTop
        this.sectionBackground = sectionBackground
        this.maxPercent = maxPercent
        this.maxWidth = maxWidth
        this.fullWidth = fullWidth
    }

    fun setTipScale(scale: Float) {
        getChildAt(0)?.let { view ->
            val centerX = rect.centerX()
            val centerY = rect.centerY()
            val vx = (view.left + view.right) / 2.0f
            val vy = (view.top + view.bottom) / 2.0f
            // Moves the child so its centre lands where scaling about the anchor centre would put
            // it. For example, centerX 100, vx 200 and scale 0.5 give dx = -50, a centre of 150.
            var dx = centerX + (vx - centerX) * scale - vx
            var dy = centerY + (vy - centerY) * scale - vy
            if (onTop) {
                // A tip above the anchor is also shifted 8dp down.
                dy += Screen.dp(8)
            }

            view.translationX = dx
            view.translationY = dy
            view.scaleX = scale
            view.scaleY = scale
            view.invalidate()
        }
    }
}
