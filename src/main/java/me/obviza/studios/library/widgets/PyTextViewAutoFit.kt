package me.obviza.studios.library.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.TextViewCompat

/**
 * A PyTextView whose text shrinks to fit its size.
 */
class PyTextViewAutoFit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PyTextView(context, attrs) {
    init {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }
}
