/*
 * Measures the soft keyboard with a popup that resizes for it. The popup is zero wide, full height
 * and resizes for the keyboard, so the bottom of its visible frame rises when the keyboard opens.
 * Each global layout re-measures it, and the observer hears only changes.
 */
package me.obviza.studios.library.widgets.keyboard

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard with an invisible, resizing popup over the activity and tells the
 * observer its height whenever it changes.
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {
    private val popupView = View(activity)
    private var observer: KeyboardHeightObserver? = null
    private var keyboardHeight = 0

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        // The listener fires on every layout of the popup, including the resize when the keyboard
        // shows or hides.
        popupView.viewTreeObserver.addOnGlobalLayoutListener { measure() }
    }

    /**
     * Shows the popup; call it once the activity's window is attached.
     */
    fun start() {
        val parent = activity.findViewById<View>(android.R.id.content)
        // showAtLocation needs the parent's window token, so start does nothing before the
        // activity is attached or while the popup is already showing.
        if (!isShowing && parent.windowToken != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun measure() {
        val visible = Rect()
        popupView.getWindowVisibleDisplayFrame(visible)
        // With a decor height of 2000 and a visible bottom of 1200, the height is 800; a negative
        // result is stored as 0.
        val height = activity.window.decorView.height - visible.bottom
        if (height != keyboardHeight) {
            keyboardHeight = height.coerceAtLeast(0)
            observer?.onKeyboardHeightChanged(keyboardHeight, activity.resources.configuration.orientation)
        }
    }
}
