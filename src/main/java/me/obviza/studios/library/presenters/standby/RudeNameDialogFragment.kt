package me.obviza.studios.library.presenters.standby

import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.BaseInfoDialogFragment

class RudeNameDialogFragment : BaseInfoDialogFragment() {

    override fun getTitleTxtRes(): Int = titleTxtRes
    override fun getButtonTxtRes(): Int = buttonTxtRes
    override fun getClickEvent(): (() -> Unit)? = clickEvent

    private val titleTxtRes = R.string.Standby_RudeName_Alert
    private val buttonTxtRes = R.string.Common_Close_Text
    /**
     * Does nothing once the fragment has no activity or its activity is destroyed; otherwise
     * dismisses, tolerating already-saved state.
     */
    private val clickEvent: (() -> Unit)? = {
        activity?.let {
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
