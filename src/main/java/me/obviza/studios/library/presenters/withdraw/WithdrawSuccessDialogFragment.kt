/*
 * Shows a cancelable success dialog after a withdrawal, with a link to the withdrawal history and
 * a close button. Both buttons dismiss the dialog with dismissAllowingStateLoss. Every dismissal,
 * including a cancel, passes through onDismiss, which notifies the host activity before the base
 * handling runs. onAttach takes the host as the callback, so the dialog has to be attached to a
 * WithdrawActivity.
 */
package me.obviza.studios.library.presenters.withdraw

import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.widgets.PyTextView

class WithdrawSuccessDialogFragment : BaseDialogFragment() {
    private val layoutId: Int = R.layout.fragment_withdraw_success
    private var parentCallback: DialogWithdrawSuccessCallback? = null

    companion object {
        const val TAG: String = "WithdrawSuccessDialogFragment"

        fun newInstance(): DialogFragment {
            return WithdrawSuccessDialogFragment()
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setupView() {
        super.setupView()
        isCancelable = true

        view!!.findViewById<PyTextView>(R.id.tvHistory).setOnClickListener {
            // The history screen is started before the dismissal, so the host's dismiss callback
            // runs after navigation has been requested.
            PageNavigator.startWithdrawTransactionActivity(context!!)
            dismissAllowingStateLoss()
        }

        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            this.parentCallback = activity as WithdrawActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement DialogWithdrawSuccessCallback")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host is notified before super.onDismiss runs.
        parentCallback?.run {
            onSuccessDialogDismiss()
        }
        super.onDismiss(dialog)
    }

    interface DialogWithdrawSuccessCallback {
        fun onSuccessDialogDismiss()
    }
}
