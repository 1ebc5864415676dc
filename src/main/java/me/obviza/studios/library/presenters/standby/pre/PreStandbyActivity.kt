/*
 * Hosts the loading screen shown before standby. It builds a PreStandbyPresenter, hands itself to
 * it in onCreate, and then only reacts to Screen calls. Those calls animate the progress bar,
 * update the status text, open standby or login, or raise a blocking dialog. The error dialogs
 * cannot be cancelled, and their OK button finishes the activity. The force-update dialog can also
 * hand control back through presenter.checkLoginState.
 */
package me.obviza.studios.library.presenters.standby.pre

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.widgets.PyTextView

class PreStandbyActivity : BaseActivity(), PreStandbyContract.Screen {
    override val layoutId: Int = R.layout.activity_pre_stanby
    override val screenName: String = ""
    /**
     * Created with the activity and given this screen; onCreate then calls start with the activity
     * itself.
     */
    private val presenter: PreStandbyPresenter = PreStandbyPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.start(this)
        val version = findViewById<PyTextView>(R.id.tvVersion)
        // The !! throws if ConfigurationHelper has no configuration yet, so it must be set up
        // before this screen opens.
        val configuration = ConfigurationHelper.get()!!
        version.text = configuration.buildConfigurations.appVersionName
    }

    override fun showMaintenanceDialog() {
        // Every Screen method that touches the UI checks isDestroyed first. A call that arrives
        // after the activity is destroyed is ignored instead of building a dialog or view on a
        // dead window.
        if (!isDestroyed) {
            MaterialDialog.Builder(this)
                    .title(R.string.PreStandby_MaintananceTitle_Alert)
                    .content(R.string.PreStandby_MaintananceDesc_Alert)
                    .positiveText(R.string.Common_OK_Alert)
                    .onPositive { _, _ ->
                        finish()
                    }
                    .cancelable(false)
                    .show()
        }
    }

    override fun showForceUpdateDialog(isShowLater: Boolean) {
        if (!isDestroyed) {
            // autoDismiss(false) keeps the dialog open after Update is tapped, so the choice is
            // still waiting when the user returns from the store. Cancel finishes the activity.
            val builder = MaterialDialog.Builder(this)
                    .content(R.string.PreStandby_ForceUpdate_Alert)
                    .positiveText(R.string.PreStandby_Update_Alert)
                    .negativeText(R.string.PreStandby_Cancel_Alert)
                    .onNegative { _, _ ->
                        finish()
                    }
                    .onPositive { _, _ ->
                        goToPlayStore(packageName)
                    }
                    .autoDismiss(false)
                    .cancelable(false)
            // With isShowLater true, a Later button is added. Because auto-dismiss is off, it
            // closes the dialog itself before asking the presenter to continue with the login
            // check.
            if (isShowLater) {
                builder.neutralText(R.string.PreStandby_Later_Alert)
                builder.onNeutral { dialog, _ ->
                    dialog.dismiss()
                    presenter.checkLoginState()
                }
            }
            builder.show()
        }
    }

    /**
     * Finishing here removes the loading screen, so Back from the next screen does not return to
     * it.
     */
    override fun startStandbyActivity() {
        PageNavigator.startStandbyActivity(this)
        finish()
    }

    override fun startLoginActivity() {
        PageNavigator.startLoginActivity(this)
        finish()
    }

    /**
     * Each call starts a new 120 ms linear animation of the bar's progress property. For example,
     * start 20 and end 40 moves the bar from 20 to 40. The bar's current value is not read, so the
     * caller must pass the right start.
     */
    override fun increaseProgress(start: Int, end: Int) {
        if (!isDestroyed) {
            val animation = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.pbLoading), "progress", *intArrayOf(start, end))
            animation.duration = 120
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    override fun showInternetErrorDialog() {
        if (!isDestroyed) {
            MaterialDialog.Builder(this)
                    .content(R.string.Common_InternetUnstable_Alert)
                    .positiveText(R.string.Common_OK_Alert)
                    .onPositive { _, _ ->
                        finish()
                    }
                    .cancelable(false)
                    .show()
        }
    }

    override fun showServerOverloadDialog() {
        if (!isDestroyed) {
            MaterialDialog.Builder(this)
                    .title(R.string.PreStandby_ServerOverloadTitle_Alert)
                    .content(R.string.PreStandby_ServerOverloadDesc_Alert)
                    .positiveText(R.string.Common_OK_Alert)
                    .onPositive { _, _ ->
                        finish()
                    }
                    .cancelable(false)
                    .show()
        }
    }

    override fun showDeviceNotSupportDialog() {
        if (!isDestroyed) {
            MaterialDialog.Builder(this)
                    .content(R.string.PreStandby_NotSupport_Alert)
                    .positiveText(R.string.Common_OK_Alert)
                    .onPositive { _, _ ->
                        finish()
                    }
                    .cancelable(false)
                    .show()
        }
    }

    override fun showLoadStatus(resId: Int) {
        if (!isDestroyed) {
            val tvStatus = findViewById<PyTextView>(R.id.tvStatus)
            tvStatus.text = getString(resId)
        }
    }

    override fun showToast(error: String) {
        if (!isDestroyed) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Tries the market: URI first. If no app handles it, ActivityNotFoundException falls back to
     * the web store page for the same package, which is this app's packageName when called from
     * the force-update dialog.
     */
    private fun goToPlayStore(packageStr: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", packageStr))))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageStr)))
            )
        }

    }
}
