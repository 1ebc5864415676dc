/*
 * Defines the two sides of the login screen: Screen is what the presenter may ask the view to do,
 * and Presenter holds the login actions the view triggers.
 */
package me.obviza.studios.library.presenters.login

import android.content.Intent

import com.facebook.CallbackManager

interface LoginContract {

    interface Screen {
        fun startReferralActivity()
        fun startStandbyActivity()
        fun startSignUpActivity(phoneNo: String, verifyCode: String)
        fun showInactivePopup()

        //Login facebook
        fun showLoading()
        fun hideLoading()
        /**
         * The message defaults to empty, which LoginActivity replaces with a generic alert.
         */
        fun onLoginError(errorCode: Int, message: String = "")
        fun onLoginFacebookError(fbAccessToken: String)

        fun finishActivity()
    }

    interface Presenter {
         fun determineStartActivity()
         fun loginFacebook(callbackManager: CallbackManager)
         fun loginFacebookError(fbAccessToken: String, email: String)
         fun loginFacebookMobile(phoneNo: String, verifyCode: String)
         fun loginFacebookMobileCallBack(requestCode: Int, resultCode: Int, data: Intent?)
         fun trackScreen()
    }

}
