/*
 * Shows a standby "inactive" alert in a dialog that cannot be cancelled and has one close button.
 * Tapping the button dismisses the dialog and then runs the optional clickEvent callback set by
 * the caller.
 */
package me.obviza.studios.library.presenters.standby

import kotlinx.android.synthetic.main.fragment_common_info_dialog.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class InactiveDialogFragment : BaseDialogFragment() {
    private val layoutId = R.layout.fragment_common_info_dialog

    var clickEvent: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setupView() {
        super.setupView()

        // Back presses and outside taps cannot dismiss the dialog, so the user has to tap the
        // close button.
        isCancelable = false

        requireView().tvTitle.text = getString(R.string.Standby_InActive_Alert)
        requireView().tvButton.text = getString(R.string.Common_Close_Text)

        requireView().tvButton.setOnClickListener {
            // Dismissing with state loss allowed still works after instance state is saved;
            // clickEvent runs afterwards and is skipped when null.
            dismissAllowingStateLoss()
            clickEvent?.invoke()
        }
    }

    companion object {
        const val TAG = "InactiveDialogFragment"

        fun newInstance(): InactiveDialogFragment {
            return InactiveDialogFragment()
        }
    }
}
