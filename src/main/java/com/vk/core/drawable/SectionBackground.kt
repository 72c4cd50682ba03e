/*
 * Draws a horizontally stretchable background from three side-by-side pieces: a left piece, a
 * fixed-width middle piece and a right piece. The middle can be one of two variants, and it sits
 * centred in the bounds, moved sideways by the shift passed to setDx. Layout is recomputed
 * whenever the bounds or the shift change. setTop and setBottom swap the middle variant without
 * relaying anything out.
 */
package com.vk.core.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.vk.core.util.Screen

class SectionBackground(
    left: Drawable,
    centerTop: Drawable,
    centerBottom: Drawable,
    right: Drawable
) : Drawable() {

    // Middle variants: [0] for the top state, [1] for the bottom state
    private val middleChoices = arrayOf(centerTop, centerBottom)
    // Pieces actually drawn: left, current middle, right
    private val activePieces = arrayOf(left, centerBottom, right)
    /**
     * Holds both middle variants, so alpha and color filter also reach the one not currently
     * drawn.
     */
    private val allPieces = arrayOf(left, centerTop, centerBottom, right)
    var usePaddings = false

    val isTop: Boolean
        get() = top

    private var top: Boolean = false
    private var shiftX: Int = 0

    constructor(context: Context, left: Int, centerTop: Int, centerBottom: Int, right: Int) : this(
        ContextCompat.getDrawable(context, left)!!.mutate(),
        ContextCompat.getDrawable(context, centerTop)!!.mutate(),
        ContextCompat.getDrawable(context, centerBottom)!!.mutate(),
        ContextCompat.getDrawable(context, right)!!.mutate()
    ) {
    }

    override fun draw(canvas: Canvas) {
        activePieces.forEach { it.draw(canvas) }
    }

    /**
     * Height is the tallest active piece, while width is the sum of all three widths.
     */
    override fun getIntrinsicHeight(): Int = activePieces.maxBy { it.intrinsicHeight }!!.intrinsicHeight

    override fun getIntrinsicWidth(): Int = activePieces.sumBy { it.intrinsicWidth }

    override fun getMinimumHeight(): Int = activePieces.maxBy { it.minimumHeight }!!.minimumHeight

    override fun getMinimumWidth(): Int = activePieces.sumBy { it.minimumWidth }

    /**
     * Opacity is taken from the left piece alone.
     */
    override fun getOpacity(): Int = activePieces.first().opacity

    private val tempPadding = Rect()
    /**
     * When usePaddings is on, the middle piece's padding is used and half of dp is added above and
     * below. The left inset is the left piece's left padding plus dp, and the right inset is the
     * right piece's right padding plus half of dp.
     */
    override fun getPadding(padding: Rect): Boolean {
        if (!usePaddings)
            return false

        val dp = Screen.dp(12)
        val halfDp = dp shr 1

        activePieces[1].getPadding(padding)
        padding.top += halfDp
        padding.bottom += halfDp


        activePieces[0].getPadding(tempPadding)
        padding.left = tempPadding.left + dp

        activePieces[2].getPadding(tempPadding)
        padding.right = tempPadding.right + halfDp

        return true
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        val minimumWidth = activePieces[1].minimumWidth
        // Example: with a width of 300 and a middle width of 100, this is 100. With shiftX 20, the
        // left piece spans 0..120, the middle 120..220 and the right 220..300.
        val availableBackgroundWidth = (bounds.width() - minimumWidth) / 2
        activePieces[0].setBounds(bounds.left, bounds.top, bounds.left + shiftX + availableBackgroundWidth, bounds.bottom)
        // Both variants get identical bounds, so a later setTop or setBottom swap needs no
        // relayout.
        middleChoices.forEach {
            it.setBounds(
                activePieces[0].bounds.right,
                bounds.top,
                activePieces[0].bounds.right + minimumWidth,
                bounds.bottom
            )
        }
        activePieces[2].setBounds(
            activePieces[1].bounds.right,
            bounds.top,
            bounds.right,
            bounds.bottom
        )
    }

    override fun setAlpha(alpha: Int) {
        allPieces.forEach { it.alpha = alpha }
    }

    /**
     * The drawable invalidates only when the variant actually changes.
     */
    fun setBottom() {
        if (activePieces[1] != middleChoices[1]) {
            activePieces[1] = middleChoices[1]
            top = false
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        allPieces.forEach { it.colorFilter = colorFilter }
    }

    fun setDx(dx: Int) {
        if (shiftX != dx) {
            shiftX = dx
            // Relayouts right away against the current bounds, because the shift only takes effect
            // inside onBoundsChange.
            onBoundsChange(bounds)
            invalidateSelf()
        }
    }

    fun setTop() {
        if (activePieces[1] != middleChoices[0]) {
            activePieces[1] = middleChoices[0]
            top = true
            invalidateSelf()
        }
    }
}
