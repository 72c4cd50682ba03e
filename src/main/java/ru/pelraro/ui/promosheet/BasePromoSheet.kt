/*
 * Provides a full-height promo bottom sheet with a title, a subtitle, an agree button and a close
 * button. Subclasses supply the layout for the content area, the button text resource and the two
 * Spannable texts. onCreateView inflates the subclass layout into the parent's content container.
 * onViewCreated then binds the views, sets the texts and wires the clicks. By default, agree only
 * closes the sheet; subclasses may override it to add an action.
 */
package ru.pelraro.ui.promosheet

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.pelraro.ui.R
import ru.pelraro.ui.bottomsheet.BottomSheetFragment

abstract class BasePromoSheet : BottomSheetFragment() {

    private lateinit var closeButton: View
    private lateinit var agreeButton: Button
    private lateinit var title: TextView
    private lateinit var subtitle: TextView

    // Span used to highlight part of the title
    private val highlightSpan by lazy {
        ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.promo_sheet_highlight))
    }

    override fun getThemeResId(): Int = R.style.PromoBottomSheetTheme

    open fun onAgreeClicked() {
        close()
    }

    /**
     * Colours the characters from start up to, but not including, end in the string resource id.
     * The range must fit the string's length, or setSpan throws.
     */
    protected fun buildHighlightedText(start: Int, end: Int, id: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(requireContext().getString(id))
        // EXCLUSIVE_INCLUSIVE means text inserted right at end would join the highlight, but text
        // inserted at start would not.
        builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return builder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Needs the view from super.onCreateView to contain R.id.content_container; the subclass
        // layout is attached to it.
        layoutInflater.inflate(layoutRes, view.findViewById<ViewGroup>(R.id.content_container), true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton = view.findViewById(R.id.button_close)
        agreeButton = view.findViewById(R.id.button_agree)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        // getButtonText returns a string resource id, which is resolved here.
        agreeButton.text = getString(getButtonText())
        closeButton.setOnClickListener { close() }
        agreeButton.setOnClickListener { onAgreeClicked() }
        title.text = getTitle()
        subtitle.text = getSubtitle()
    }

    override fun getHeightPercent(): Int = 100

    abstract fun getButtonText(): Int

    abstract val layoutRes: Int

    abstract fun getSubtitle(): Spannable

    abstract fun getTitle(): Spannable
}
