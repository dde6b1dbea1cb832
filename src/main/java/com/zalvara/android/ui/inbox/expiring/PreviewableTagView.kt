/*
 * Shows an icon and a label side by side, since a LinearLayout is horizontal by default.
 * setTextValues stores a long and a short text, and each tap flips folded. Both then redraw
 * through showText.
 */
package com.zalvara.android.ui.inbox.expiring

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A tag with an icon and a label; a tap folds the label to its short text and back. */
class PreviewableTagView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Public, so callers can style the label.
     */
    val labelTextView = TextView(context)
    private val iconView = ImageView(context)
    private var labelText = ""
    private var shortText = ""
    /**
     * Starts unfolded and is kept across setTextValues calls, so new texts show in the fold state
     * the last tap left.
     */
    private var folded = false

    init {
        addView(iconView)
        addView(labelTextView)
        setOnClickListener {
            folded = !folded
            showText()
        }
    }

    /**
     * With no argument it shows the tag; callers pass View.GONE to hide it.
     */
    fun setTagVisibility(visibility: Int = View.VISIBLE) {
        this.visibility = visibility
    }

    fun setTextValues(label: String, short: String) {
        labelText = label
        shortText = short
        showText()
    }

    fun setDrawable(drawableRes: Int) = iconView.setImageResource(drawableRes)

    private fun showText() {
        labelTextView.text = if (folded) shortText else labelText
    }
}
