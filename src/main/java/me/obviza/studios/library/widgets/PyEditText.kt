/*
 * init swaps the typeface for the app's font, bold when the current one is bold, and keeps the
 * current one if none is returned.
 */
package me.obviza.studios.library.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText in the app's font.
 */
class PyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        typeface = appTypeface(typeface)
    }
}
