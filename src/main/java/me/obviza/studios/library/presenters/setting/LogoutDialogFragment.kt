/*
 * A cancelable dialog that asks the user to confirm signing out. Cancel closes the dialog and
 * records a tracking event with a false flag. OK closes it, records the event with a true flag,
 * deletes the stored live-journey data and user profile, and sets the rate-us preference key to
 * true. It then finishes the hosting activity. Both buttons do nothing once the activity is
 * destroyed or detached.
 */
package me.obviza.studios.library.presenters.setting

import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.live.journey.LiveJourneyPrefManager
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class LogoutDialogFragment: BaseDialogFragment() {
    private val layoutId = R.layout.fragment_sign_out

    override fun getLayoutId(): Int = layoutId

    override fun setupView() {
        super.setupView()
        isCancelable = true
        requireView().findViewById<PyTextView>(R.id.tvCancel).setOnClickListener {
            // A null activity compares as not equal to false, so a detached fragment also ignores
            // the tap.
            if (activity?.isDestroyed == false) {
                dismissAllowingStateLoss()
                logoutTracking(false)
            }
        }
        requireView().findViewById<PyTextView>(R.id.tvOk).setOnClickListener {
            activity?.let {
                if (!it.isDestroyed) {
                    // The state-loss variant avoids the exception a plain dismiss throws after the
                    // host has saved its state.
                    dismissAllowingStateLoss()
                    logoutTracking(true)
                    LiveJourneyPrefManager().delete()
                    UserProfileManager.delete()
                    SharePrefs.setPreference(it,
                        "allowShowRateUsDialogKey", true)
                    // This closes whichever activity shows the dialog, such as the settings
                    // screen, after the local user data is gone.
                    it.finish()
                }
            }
        }
    }

    /**
     * Both buttons send the same "Logout request" event; only the boolean "Logout confirm" value
     * tells them apart.
     */
    private fun logoutTracking(isConfirm: Boolean) {
        val param: MutableMap<String, Any> = mutableMapOf()
        param["Logout confirm"] = isConfirm
        EventTracking.track("Logout request", param)
    }

    companion object {
        const val TAG = "LogoutDialogFragment"

        fun newInstance(): DialogFragment {
            return LogoutDialogFragment()
        }
    }
}
