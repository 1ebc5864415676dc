/*
 * Shows a dialog asking whether to allow extra lives and reports the user's answer through
 * parentCallback. newInstance stores the maximum in the argument bundle, and onCreate reads it
 * back into maxExtraLife. setupView then uses that maximum, along with the current user's
 * extra-life count, to build the description and the allow-button label. The host must assign
 * parentCallback before a button is tapped, otherwise the choice is dropped while the dialog still
 * closes.
 */
package me.obviza.studios.library.presenters.standby.allowextralife

import android.os.Bundle
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class ConfirmAllowExtraLifeDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_confirm_allow_extra_life

    /**
     * Holds 1 only until onCreate runs; getInt returns 0 if a bundle exists without this key.
     */
    private var maxExtraLife: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            maxExtraLife = it.getInt(MAX_LIFE_KEY)
        }
    }

    /**
     * Not kept in arguments, so a recreated fragment has it null until the host sets it again.
     */
    var parentCallback: ConfirmAllowExtraLifeCallback? = null

    override fun setupView() {
        super.setupView()

        UserProfileManager.getUser()?.let {
            // Example: with 3 extra lives and a maximum of 1, the first string is formatted with
            // 1; with 0 lives the second string is used as is.
            val desc = if (it.extraLife.toInt() > 0)
                String.format(getString(R.string.confirm_extra_life_desc),
                        maxExtraLife)
            else
                getString(R.string.confirm_extra_life_desc_2)

            // With no user, these three labels keep the layout's text.
            requireView().findViewById<PyTextView>(R.id.tvDesc).text = desc


            requireView().findViewById<PyTextView>(R.id.tvTotalExtraLife).text =
                    String.format(getString(R.string.confirm_extra_life_total), it.extraLife.toInt())

            requireView().findViewById<PyTextView>(R.id.tvAllow).text =
                    String.format(getString(R.string.confirm_extra_life_yes), maxExtraLife)
        }


        // Listeners are set outside the user block so both buttons respond even when no user is
        // loaded.
        requireView().findViewById<PyTextView>(R.id.tvAllow).setOnClickListener {
            dismissWithResult(true)
        }

        requireView().findViewById<PyTextView>(R.id.tvNotAllow).setOnClickListener {
            dismissWithResult(false)
        }

    }

    /**
     * The callback fires before dismissal; with no activity or a destroyed one, neither happens
     * and the dialog stays.
     */
    private fun dismissWithResult(isAllow: Boolean) {
        activity?.apply {
            if (!this.isDestroyed) {
                parentCallback?.onConfirmAllowExtraLife(isAllow)
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {

        private const val MAX_LIFE_KEY = "maxLifeKey"

        const val TAG: String = "ConfirmAllowExtraLifeDialogFragment"

        fun newInstance(maxLife :Int): ConfirmAllowExtraLifeDialogFragment {
            val confirmAllowExtraLifeDialogFragment = ConfirmAllowExtraLifeDialogFragment()
            val bundle = Bundle()
            bundle.putInt(MAX_LIFE_KEY, maxLife)
            confirmAllowExtraLifeDialogFragment.arguments = bundle
            return confirmAllowExtraLifeDialogFragment
        }
    }
}
