/*
 * Info dialog for the standby rude-name alert, taking its title and button text from string
 * resources; its click handler closes the dialog.
 */
package me.obviza.studios.library.presenters.standby

import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.BaseInfoDialogFragment

class RudeNameDialogFragment : BaseInfoDialogFragment() {

    override val titleTxtRes = R.string.Standby_RudeName_Alert
    override val buttonTxtRes = R.string.Common_Close_Text
    override val clickEvent: (() -> Unit)? = {
        activity?.let {
            // Closes only while the fragment is attached to an activity that is not destroyed;
            // otherwise the click does nothing.
            if (!it.isDestroyed) {
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        const val TAG = "RudeNameDialogFragment"

        fun newInstance(): DialogFragment {
            return RudeNameDialogFragment()
        }
    }
}
