package me.obviza.studios.library.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import me.obviza.studios.library.commons.FontHelper

/**
 * A TextView in the app's font (regular or bold, as its text style asks).
 */
open class PyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        typeface = appTypeface(typeface)
    }
}

internal fun appTypeface(current: Typeface?): Typeface? =
        FontHelper.getTypeface(if (current?.isBold == true) FontHelper.BOLD else FontHelper.REGULAR) ?: current
