/*
 * Shows a cancelable dialog about streaks. The Close button only dismisses it. OK dismisses it and
 * then opens the round-streak screen through PageNavigator.
 */
package me.obviza.studios.library.presenters.standby.streak

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.widgets.PyTextView

class StreakInfoDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): StreakInfoDialogFragment {
            return StreakInfoDialogFragment()
        }

        const val TAG = "StreakInfoDialogFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_streak_info_dialog
    }

    override fun setupView() {
        super.setupView()
        isCancelable = true

        // Setup Clicks
        requireView().findViewById<PyTextView>(R.id.tvClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<PyTextView>(R.id.tvOK).setOnClickListener {
            dismissAllowingStateLoss()
            // The context comes from the clicked view rather than the fragment, so navigating does
            // not rely on the fragment still being attached after the dismiss call.
            PageNavigator.startRoundStreakActivity(it.context)
        }
    }
}
