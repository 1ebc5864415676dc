/*
 * Screen where the user types a referral code and sends it through ReferralPresenter with the
 * signed-in user's access token. The presenter reports back through the Screen callbacks, which
 * show a success dialog, an error toast or the loading indicator. The send button is enabled only
 * while the code field has text. A launch extra decides whether the warning text under the close
 * control stays visible.
 */
package me.obviza.studios.library.presenters.referral

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.ERROR_CODE_REFERRAL_NOT_FOUND
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.profile.ReferralContract
import me.obviza.studios.library.presenters.profile.ReferralPresenter
import me.obviza.studios.library.widgets.CustomLoadingProgress
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView

class ReferralActivity : BaseActivity(), ReferralContract.Screen {
    override val layoutId: Int = R.layout.activity_referral
    override val screenName: String
        get() = "Filling referral screen"

    companion object {
        const val SHOW_WARNING_TEXT = "showWarningText"
    }

    /**
     * The presenter gets this activity as its Screen, so its callbacks land in the overrides
     * below.
     */
    private val presenter = ReferralPresenter(this)
    private val loadingProgress by lazy { CustomLoadingProgress(this) }
    /**
     * Read lazily on first use; the intent must carry extras or the non-null assertion throws, and
     * a missing key counts as true.
     */
    private val showWarningText by lazy {
        intent.extras!!.getBoolean(SHOW_WARNING_TEXT, true)
    }


    override fun setUpView() {
        super.setUpView()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }

        findViewById<PyTextView>(R.id.tvSubmit).setOnClickListener {
            val code = findViewById<PyEditText>(R.id.etCode).text.toString()
            // With no user or no access token, the tap does nothing and no request is sent.
            UserProfileManager.user?.accessToken?.run {
                presenter.submitReferralCode(this, code)
            }
        }
        if (!showWarningText) {
            // Blanking the text rather than hiding the view keeps the layout in place.
            findViewById<PyTextView>(R.id.tvClose).text = ""
        }
        findViewById<PyEditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSendButtonState()
            }
        })
    }

    /**
     * Runs on every text change, so an empty field, for example after deleting the last character,
     * disables submit again.
     */
    private fun refreshSendButtonState() {
        val code = findViewById<PyEditText>(R.id.etCode).text.toString()
        findViewById<PyTextView>(R.id.tvSubmit).isEnabled = code.isNotEmpty()
    }

    override fun onInputReferralSuccess() {
        // The dialog cannot be cancelled, so the user must press OK, which reuses the close icon's
        // click to finish the screen.
        MaterialDialog.Builder(this@ReferralActivity).content(R.string.Referral_Success_Alert)
            .positiveText(R.string.Common_OK_Alert)
            .onPositive { _, _ ->
                findViewById<ImageView>(R.id.ivClose).callOnClick()
            }.cancelable(false).show()
    }

    override fun onInputReferralError(errorCode: Int) {
        // Only ERROR_CODE_REFERRAL_NOT_FOUND gets the referral-specific message. Every other code,
        // including unknown ones, falls back to the generic technical error.
        val errorMsg = if (ERROR_CODE_REFERRAL_NOT_FOUND == errorCode) {
            getString(R.string.Referral_Failed_Alert)
        } else {
            getString(R.string.Common_TechnicalError_Alert)
        }
        if (!isFinishing) {
            Toast.makeText(
                this@ReferralActivity,
                errorMsg,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        // Skips the dismiss once the activity is destroyed or the progress is already hidden.
        if (!isDestroyed && loadingProgress.isShowing) {
            loadingProgress.dismiss()
        }
    }
}
