/*
 * Dialog that collects a contact email after a failed Facebook login. It is created with the
 * Facebook access token in its arguments and reads it back in onCreate. On confirm it checks the
 * typed address and returns the token and email to the hosting LoginActivity through
 * OnSubmitListener.
 */
package me.obviza.studios.library.presenters.login

import android.content.Context
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView

class LoginEmailDialogFragment : BaseDialogFragment() {

    private var listener: OnSubmitListener? = null
    private val layoutId = R.layout.fragment_login_email
    private var accessToken = ""

    override fun getLayoutId() = layoutId

    interface OnSubmitListener {
        fun onEmailSubmit(fbToken: String, email: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing argument leaves the token empty rather than null.
        accessToken = arguments?.getString(ACCESS_TOKEN_EXTRA)?:""
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Only LoginActivity is accepted as host; any other activity raises the rethrown
            // ClassCastException.
            listener = activity as LoginActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement OnSubmitListener")
        }
    }

    override fun setupView() {
        super.setupView()
        EventTracking.track("Fill contact email address")
        view!!.findViewById<PyTextView>(R.id.tvConfirm).setOnClickListener {
            val email = view!!.findViewById<PyEditText>(R.id.etEmail)?.text.toString()
            // A valid address is sent once and the dialog closes; an invalid one only shows a
            // toast, and only while a context is attached.
            if (email.isNotEmpty() && isEmailValid(email)) {
                listener?.onEmailSubmit(accessToken, email)
                // Allowing state loss lets the dismiss go through even after the host has saved
                // its state.
                dismissAllowingStateLoss()
            } else {
                context?.let {
                    Toast.makeText(it, getString(R.string.EnterEmail_InvalidEmail_Alert), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun isEmailValid(email: String): Boolean {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    companion object {
        const val ACCESS_TOKEN_EXTRA = "accessTokenExtra"
        const val TAG =  "LoginEmailDialogFragment"
        fun newInstance(fbAccessToken: String): DialogFragment {
            val fragment = LoginEmailDialogFragment()
            val bundle = Bundle()
            // Kept in arguments so the token survives the fragment being recreated.
            bundle.putString(ACCESS_TOKEN_EXTRA, fbAccessToken)
            fragment.arguments = bundle
            return fragment
        }
    }
}
