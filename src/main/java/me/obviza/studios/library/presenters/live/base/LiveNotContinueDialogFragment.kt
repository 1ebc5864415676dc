/*
 * Info dialog with a fixed title and button text. Its button dismisses the dialog unless the
 * hosting activity is missing or destroyed.
 */
package me.obviza.studios.library.presenters.live.base

import androidx.fragment.app.DialogFragment

import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.BaseInfoDialogFragment

class LiveNotContinueDialogFragment : BaseInfoDialogFragment() {
    override val titleTxtRes = R.string.Live_NotContinue_Alert
    override val buttonTxtRes = R.string.Common_ContinueWatching_Button
    /**
     * The activity null check makes the click do nothing once the dialog is detached from its
     * activity.
     */
    override val clickEvent: () -> Unit = {
        activity?.apply {
            if (!isDestroyed) {
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        const val TAG = "LiveNotContinueDialogFragment"
        fun newInstance(): DialogFragment = LiveNotContinueDialogFragment()
    }
}
