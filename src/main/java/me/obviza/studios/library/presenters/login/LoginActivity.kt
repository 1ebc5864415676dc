/*
 * Login screen offering Facebook account login and phone-number login, with the decisions left to
 * LoginPresenter. Click handlers start the external login activity, and onActivityResult passes
 * its result to the Facebook CallbackManager and then to the presenter. The presenter answers
 * through the LoginContract.Screen methods below: it toggles a progress dialog, shows errors,
 * opens the next screen or asks for an email, which comes back via onEmailSubmit.
 */
package me.obviza.studios.library.presenters.login

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import com.facebook.CallbackManager
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.facebook.login.LoginManager

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.presenters.standby.InactiveDialogFragment
import me.obviza.studios.library.widgets.CustomLoadingProgress

class LoginActivity : BaseActivity(), LoginContract.Screen, LoginEmailDialogFragment.OnSubmitListener {

    /**
     * Created in onCreate, so showLoading must not be called before then.
     */
    private lateinit var loadingProgress : CustomLoadingProgress
    override val layoutId = R.layout.activity_login
    override val screenName = ""
    private val presenter = LoginPresenter(this)
    /**
     * Facebook login results reach the SDK only when onActivityResult hands them to this same
     * instance.
     */
    private val callbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingProgress = CustomLoadingProgress(this)
        // Not cancelable, so the user cannot dismiss it while a login is in progress; only
        // hideLoading closes it.
        loadingProgress.setCancelable(false)

    }

    override fun setUpView() {
        super.setUpView()

        findViewById<LinearLayout>(R.id.lnLoginFacebook).setOnClickListener {
            // The presenter gets the callback manager before the login flow starts, so it is in
            // place when the result arrives.
            presenter.loginFacebook(callbackManager)
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }

        findViewById<LinearLayout>(R.id.lnLoginPhoneNo).setOnClickListener {
            startFacebookPhoneLogin()
            EventTracking.track("Login / Signup with mobile number")
        }
    }

    override fun finishActivity() {
        finish()
    }

    override fun startReferralActivity() {
        PageNavigator.startReferralActivity(this, true)
    }

    override fun startStandbyActivity() {
        PageNavigator.startStandbyActivity(this)
    }

    override fun startSignUpActivity(phoneNo: String, verifyCode: String) {
        PageNavigator.startSignUpActivity(this, phoneNo, verifyCode)
    }

    override fun showInactivePopup() {
        // The guard and the UI-thread post let the presenter call this from a background thread
        // without touching the fragment manager of a destroyed activity.
        if (!isDestroyed) {
            runOnUiThread {
                InactiveDialogFragment.newInstance().show(supportFragmentManager, InactiveDialogFragment.TAG)
            }
        }
    }

    override fun onLoginError(errorCode: Int, message: String) {
        hideLoading()
        // An empty message falls back to the generic technical-error alert.
        val msg = if (message.isEmpty()) getString(R.string.Common_TechnicalError_Alert) else message
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        } catch (e:Exception) {
        }
    }

    override fun onLoginFacebookError(fbAccessToken: String) {
        if (!isDestroyed) {
            hideLoading()
            // The access token travels in the dialog's arguments and comes back with the email
            // through onEmailSubmit.
            LoginEmailDialogFragment.newInstance(fbAccessToken).show(supportFragmentManager, LoginEmailDialogFragment.TAG)
        }
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        if (!isDestroyed) {
            if (loadingProgress.isShowing) {
                loadingProgress.dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to both the Facebook SDK and the presenter, which receives phone-login
        // results under FACEBOOK_REQUEST_CODE.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        presenter.loginFacebookMobileCallBack(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the return from either login activity.
        presenter.determineStartActivity()
    }

    override fun onEmailSubmit(fbToken: String, email: String) {
        presenter.loginFacebookError(fbToken, email)
    }

    private fun startFacebookPhoneLogin() {
        val intent = Intent(this, AccountKitActivity::class.java)
        // CODE asks Account Kit for an authorization code instead of an access token.
        val builder = AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.CODE)
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build())
        startActivityForResult(intent, presenter.FACEBOOK_REQUEST_CODE)
    }
}
