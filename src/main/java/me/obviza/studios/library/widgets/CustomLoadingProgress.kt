/*
 * A Dialog whose only content is a default ProgressBar. The transparent window background leaves
 * just the spinner visible.
 */
package me.obviza.studios.library.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * A modal spinner shown while a request runs.
 */
class CustomLoadingProgress(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
