/*
 * Confirmation dialog with two buttons. Leave dismisses the dialog and finishes the hosting
 * activity, and continue only dismisses it. Both clicks do nothing when the activity is gone or
 * already destroyed.
 */
package me.obviza.studios.library.presenters.live.base

import androidx.fragment.app.DialogFragment

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class LiveLeaveGameDialogFragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.fragment_confirm_leave_game

    override fun setupView() {
        super.setupView()
        setCancelable(true)
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the activity's
        // state has been saved. finish then closes the activity itself.
        requireView().findViewById<PyTextView>(R.id.tvLeaveGame).setOnClickListener {
            activity?.apply {
                if (!isDestroyed) {
                    dismissAllowingStateLoss()
                    finish()
                }
            }
        }
        requireView().findViewById<PyTextView>(R.id.tvContinueGame).setOnClickListener {
            activity?.apply {
                if (!isDestroyed) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    companion object {
        const val TAG = "LiveLeaveGameDialogFragment"
        fun newInstance(): DialogFragment = LiveLeaveGameDialogFragment()
    }
}
