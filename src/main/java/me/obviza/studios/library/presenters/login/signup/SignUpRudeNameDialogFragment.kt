/*
 * A cancellable dialog with a positive and a negative button that passes each tap to a callback
 * the caller sets before showing it.
 */
package me.obviza.studios.library.presenters.login.signup

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class SignUpRudeNameDialogFragment : BaseDialogFragment() {

    private val layoutId = R.layout.fragment_sign_up_rude_name

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * If a handler is left null, a tap on that button does nothing. Neither click listener
     * dismisses the dialog itself.
     */
    var onClickPositive: (()-> Unit)? = null
    var onClickNegative: (()-> Unit)? = null

    override fun setupView() {
        super.setupView()
        isCancelable = true
        requireView().findViewById<PyTextView>(R.id.tvPositive).setOnClickListener {
            onClickPositive?.invoke()
        }
        requireView().findViewById<PyTextView>(R.id.tvNegative).setOnClickListener {
            onClickNegative?.invoke()
        }
    }

    companion object {
        const val TAG = "SignUpDialogFragment"
        fun newInstance(): SignUpRudeNameDialogFragment {
            return SignUpRudeNameDialogFragment()
        }
    }

}
