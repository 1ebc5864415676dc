/*
 * Info dialog for live spectators: it supplies the base dialog's title and button text, and its
 * button only dismisses the dialog.
 */
package me.obviza.studios.library.presenters.live.base

import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.BaseInfoDialogFragment

class LiveSpectatorDialogFragment: BaseInfoDialogFragment() {

    override val titleTxtRes: Int = R.string.Live_SpectatorDesc_Text
    override val buttonTxtRes: Int = R.string.Common_ContinueWatching_Button
    /**
     * Dismisses only while the host activity exists and is not destroyed, and allows state loss so
     * a late tap does not fail after state is saved.
     */
    override val clickEvent: (()->Unit)? = {
        activity?.let {
            if (!it.isDestroyed) {
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        const val TAG = "LiveSpectatorDialogFragment"
        fun newInstance(

        ): DialogFragment {
            return LiveSpectatorDialogFragment()
        }
    }

}
