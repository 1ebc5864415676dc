/*
 * Shows a cancelable dialog with the user's total rewards and a Withdraw button. The button is
 * enabled only when the total is at least 1000, and tapping it opens the withdraw screen and then
 * dismisses. If UserProfileManager.user is null, the total, the enabled state and the Withdraw
 * click are all skipped. The close icon still dismisses in every case.
 */
package me.obviza.studios.library.presenters.withdraw

import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.widgets.PyTextView

class PreWithdrawDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): DialogFragment {
            return PreWithdrawDialogFragment()
        }

        const val TAG = "PreWithdrawDialogFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pre_withdraw
    }

    override fun setupView() {
        super.setupView()
        isCancelable = true
        UserProfileManager.user?.run {
            val formattedTotal = this.totalRewards.toDisplayDecimalPrize()
            requireView().findViewById<PyTextView>(R.id.tvTotalPrize).text = formattedTotal
            // The check uses the raw value, not the formatted text. For example, 999 leaves
            // Withdraw disabled and 1000 enables it.
            requireView().findViewById<PyTextView>(R.id.tvWithdraw).isEnabled = this.totalRewards.toDouble() >= 1000

            requireView().findViewById<PyTextView>(R.id.tvWithdraw)
                .setOnClickListener {
                    PageNavigator.startWithdrawActivity(context!!)
                    dismissAllowingStateLoss()
                }
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
