/*
 * Shows a cancelable confirmation dialog for a withdrawal that states the amount and the target
 * account name, and passes the confirm tap to the host activity. newInstance stores both values in
 * the fragment arguments, and onCreate copies them back into fields. setupView, the base-class
 * hook, builds the highlighted description and wires the confirm and close buttons. onAttach takes
 * the host as the callback, so the dialog has to be attached to a WithdrawActivity.
 */
package me.obviza.studios.library.presenters.withdraw

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class WithdrawConfirmDialogFragment : BaseDialogFragment() {
    private val layoutId: Int = R.layout.fragment_withdraw_confirm
    private var amount: Double = 0.0
    private var accountName: String = ""
    private var parentCallback: DialogWithdrawConfirmCallback? = null

    companion object {
        const val TAG: String = ""
        private const val AMOUNT_EXTRA: String = "amountExtra"
        private const val ACCOUNT_NAME_EXTRA: String = "accountNameExtra"
        /**
         * The values go into arguments rather than constructor parameters, so they survive when
         * the framework recreates the fragment.
         */
        fun newInstance(amount: Double, accountName: String): DialogFragment {
            val dialog = WithdrawConfirmDialogFragment()
            val bundle = Bundle()
            bundle.putDouble(AMOUNT_EXTRA, amount)
            bundle.putString(ACCOUNT_NAME_EXTRA, accountName)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the key is absent, getDouble returns 0.0, which is the same as the field's
            // default.
            amount = it.getDouble(AMOUNT_EXTRA)
            accountName = it.getString(ACCOUNT_NAME_EXTRA)
        }
    }

    override fun setupView() {
        super.setupView()
        this.isCancelable = true
        showDesc()
        view!!.findViewById<PyTextView>(R.id.tvWithdrawConfirm).setOnClickListener {
            // Confirming does not dismiss the dialog, so the callback decides what happens next.
            parentCallback?.onConfirmed()
        }
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The text reads desc1, then the amount, then desc2, then the account name, then desc3. The
     * amount ends with a space, and a newline after the account name puts desc3 on its own line.
     */
    private fun showDesc() {
        val desc1 = SpannableString(getString(R.string.WithdrawConfirm_Desc1_Text))
        val amountText = SpannableString("${amount.toDisplayDecimalPrize()} ")
        val desc2 = SpannableString(getString(R.string.WithdrawConfirm_Desc2_Text))
        val accountText = SpannableString("$accountName\n")
        val desc3 = SpannableString(getString(R.string.WithdrawConfirm_Desc3_Text))
        val mainColor = ContextCompat.getColor(context!!, R.color.colorOrange)
        // Each span covers the whole piece, including the trailing space or newline.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the orange from spreading into the text appended next to
        // it.
        amountText.setSpan(ForegroundColorSpan(mainColor), 0, amountText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        accountText.setSpan(ForegroundColorSpan(mainColor), 0, accountText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder()
        builder.append(desc1)
        builder.append(amountText)
        builder.append(desc2)
        builder.append(accountText)
        builder.append(desc3)
        view!!.findViewById<PyTextView>(R.id.tvWithdrawDesc).text = builder
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The activity is cast to WithdrawActivity and stored as the confirm callback. Any
            // other host fails here with a clearer message.
            parentCallback = activity as WithdrawActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement DialogWithdrawConfirmCallback")
        }

    }

    interface DialogWithdrawConfirmCallback {
        fun onConfirmed()
    }
}
