/*
 * Runs the login flows for Facebook and for phone number verification. A Facebook token, or a
 * phone number with a verify code, is exchanged with the app server for an app access token, and
 * getUserAPI then fetches the profile, saves it, routes the screen and registers the FCM token.
 * Every failure is reported to the screen through onLoginError, using -1 when there is no parsed
 * server error. Loading is shown at the start of a flow and hidden only by the step that ends it,
 * so steps that hand off to a later step leave it visible.
 */
package me.obviza.studios.library.presenters.login

import android.content.Intent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.iid.FirebaseInstanceId

import java.util.LinkedHashMap

import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.ERROR_CODE_INACTIVE
import me.obviza.studios.library.component.ERROR_CODE_MISSING_GENERAL_INFO
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.BodyUpdateUserFCMTokenRequest
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.CoreVerifiedOTPModel
import me.obviza.studios.library.entites.User

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no login state of its own: the app token goes to the shared RestService and the user goes
 * to UserProfileManager.
 */
class LoginPresenter(private val screen: LoginContract.Screen) : LoginContract.Presenter{

    /*

    Goals:
        1. Get access token from facebook
        2. Send the access token to the app server for verification and ask for the app access token
        3. If access token is successfully obtained, send its to server again for asking user profile data
        4. If user profile data is successfully obtained, send FCM Registration App token to server

        Additional Services:
        A. Save the retrieved app access token
        B. Save the user profile data

    */

    val FACEBOOK_REQUEST_CODE = 99

    // 1. Get access token from facebook
    override fun loginFacebook(callbackManager: CallbackManager) {
        // Any cached Facebook session is logged out first, so the callback below receives a fresh
        // login result.
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null) {
            LoginManager.getInstance().logOut()
        }

        EventTracking.track("Login / Signup with Facebook")

        // Only registers the result handler on the given callbackManager; the screen must still
        // start the Facebook login and forward activity results to that manager.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // Only the raw token string is passed on; the server checks it and returns the app
                // token.
                loginAPI(loginResult.accessToken.token)
            }

            override fun onCancel() {
                // A cancel is reported as code -1 with no message and is also tracked as an error.
                screen.onLoginError(-1)
                trackError("Facebook: onCancel")
            }

            override fun onError(exception: FacebookException) {
                // The screen is told only when the exception has a message, but the error is
                // tracked in either case.
                exception.message?.let { errorMsg ->
                    screen.onLoginError(-1, errorMsg)
                }
                trackError("Facebook: ${exception.message}")
            }
        })
    }

    /**
     * Retries the server login with the same Facebook token plus an email address, the pair that
     * loginAPI's missing-info branch leads to.
     */
    override fun loginFacebookError(fbAccessToken: String, email: String) {
        screen.showLoading()
        RestService.getInstance().create(LoginServiceInterface::class.java)
                .login(fbAccessToken, email).enqueue(object : Callback<CoreAccessTokenModel> {
                    override fun onFailure(call: Call<CoreAccessTokenModel>?, t: Throwable?) {
                        t?.let {
                            // A throwable with no localized message is shown with an empty string,
                            // not the message-less overload.
                            screen.onLoginError(-1, t.localizedMessage ?: "")
                        }?: run {
                            screen.onLoginError(-1)
                        }
                    }

                    override fun onResponse(call: Call<CoreAccessTokenModel>?, response: Response<CoreAccessTokenModel>?) {
                        response?.body()?.data?.let {
                            getUserAPI(it.accessToken)
                        }?: kotlin.run {
                            // A response with no usable body is treated as an error; the server's
                            // error body is parsed for a code and message when possible.
                            val errorData = response?.errorBody()?.toErrorData()
                            errorData?.let {
                                screen.onLoginError(errorData.code, errorData.message)
                            }?: kotlin.run {
                                screen.onLoginError(-1)
                            }
                        }
                    }

                })
    }

    /**
     * Does nothing when no user is saved, which is why getUserAPI saves the user before calling
     * this.
     */
    override fun determineStartActivity() {
        UserProfileManager.user?.let {
            screen.startStandbyActivity()
            // The referral screen is started after the standby screen, so it appears above it, and
            // only for a new user who has no referrer.
            if(!it.hasReferrer && it.isNewbie) {
                screen.startReferralActivity()
            }
            // The login screen finishes in both cases, so back navigation does not return to it.
            screen.finishActivity()
        }
    }

    // 2. Send the access token to the app server for verification and ask for the app access token
    private fun loginAPI(fbAccessToken: String) {
        // Loading stays visible on success because getUserAPI hides it when the profile request
        // ends.
        screen.showLoading()
        val service = RestService.getInstance().create(LoginServiceInterface::class.java)
        service.login(fbAccessToken).enqueue(object : Callback<CoreAccessTokenModel> {
            override fun onFailure(call: Call<CoreAccessTokenModel>?, t: Throwable?) {
                if (t != null && t.localizedMessage != null) {
                    screen.onLoginError(-1, t.localizedMessage)
                } else {
                    screen.onLoginError(-1)
                }
            }

            override fun onResponse(call: Call<CoreAccessTokenModel>?, response: Response<CoreAccessTokenModel>?) {
                // A successful response with data carries the app access token that the profile
                // request needs.
                response?.body()?.data?.let {

                    // 3. If access token is successfully obtained, send its to server again for asking
                    //    user profile data
                    getUserAPI(it.accessToken)

                } ?: kotlin.run {
                    // Loading is hidden here only on the error path, since this flow ends here.
                    screen.hideLoading()
                    val errorData = response?.errorBody()?.toErrorData()

                    errorData?.let {
                        when (errorData.code) {
                            // An inactive account gets its own popup instead of the generic error.
                            ERROR_CODE_INACTIVE -> screen.showInactivePopup()
                            ERROR_CODE_MISSING_GENERAL_INFO -> {
                                // Missing general info passes the original Facebook token back to
                                // the screen instead of showing an error, so the screen can go on
                                // to loginFacebookError.
                                screen.onLoginFacebookError(fbAccessToken)
                            }
                            else -> screen.onLoginError(it.code, it.message)
                        }
                    } ?: kotlin.run {
                        screen.onLoginError(-1)
                    }
                }
            }
        })
    }

    override fun trackScreen() {
        val props = LinkedHashMap<String, Any>()
        props["Screen name"] = "Login / signup screen"
        EventTracking.track("Load a screen", props)
    }

    // 3. Ask for user profile data
    private fun getUserAPI(accessToken: String) {
        // The app token is stored on the shared RestService before the profile service is created;
        // the FCM update later uses the same instance.
        RestService.getInstance().headerAccessToken = accessToken
        RestService.getInstance().create(UserServiceInterface::class.java)
                .getUserProfile().enqueue(object : Callback<CoreUserModel> {
                    override fun onFailure(call: Call<CoreUserModel>?, t: Throwable?) {
                        t?.let {
                            screen.onLoginError(-1, t.localizedMessage ?: "")
                        } ?: run {
                            screen.onLoginError(-1)
                        }
                    }

                    override fun onResponse(call: Call<CoreUserModel>?, response: Response<CoreUserModel>?) {
                        // Loading is hidden first because this response ends every login flow,
                        // whether it succeeds or fails.
                        screen.hideLoading()
                        response?.body()?.data?.let {
                            //get user data
                            val user = User.fromUserData(it)
                            // Must run before determineStartActivity, which reads the saved user
                            // back from UserProfileManager.
                            UserProfileManager.saveCurrentUser(user)

                            // The FCM registration below starts after navigation has been
                            // requested, so it does not delay the screen change.
                            determineStartActivity()

                            // 4. If user profile data is successfully obtained, send FCM Registration App token to server
                            sendRegistrationFCMTokenAPI()
                        } ?: kotlin.run {
                            val errorData = response?.errorBody()?.toErrorData()

                            errorData?.let {
                                when(errorData.code){
                                    // As in loginAPI, an inactive account shows the popup, but
                                    // there is no missing-info case at this stage.
                                    ERROR_CODE_INACTIVE -> screen.showInactivePopup()
                                    else -> screen.onLoginError(it.code, it.message)
                                }
                            } ?: kotlin.run {
                                screen.onLoginError(-1)
                            }
                        }
                    }

                })
    }

    // 4. Register App Token
    private fun sendRegistrationFCMTokenAPI() {
        // With no FCM token available yet, nothing is sent and nothing is retried.
        val token = FirebaseInstanceId.getInstance().token

        token?.let {
            val body = BodyUpdateUserFCMTokenRequest(token)
            RestService.getInstance().create(UserServiceInterface::class.java)
                    .updateUserFCMToken(body).enqueue(object : Callback<CoreDefaultModel> {
                        // Both outcomes are ignored, so a failed token update never affects a
                        // login that has already succeeded.
                        override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {}

                        override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {}
                    })
        }
    }

    /**
     * Sends a "Something went wrong" event with the given text under "Error message".
     */
    private fun trackError(errorMessage: String) {
        val props = LinkedHashMap<String, Any>()
        props["Error message"] = errorMessage
        EventTracking.track("Something went wrong", props)
    }

    override fun loginFacebookMobileCallBack(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code 99 are handled; all other activity results are ignored.
        if (requestCode == FACEBOOK_REQUEST_CODE) {
            val loginResult = data?.getParcelableExtra<AccountKitLoginResult>("account_kit_log_in_result")
            loginResult?.let {
                // An Account Kit error is only tracked; the screen gets no error call and loading
                // was never shown.
                if(it.error != null) {
                    val errorMsg = loginResult.error!!.errorType.message
                    trackError(errorMsg)
                }else if(!it.wasCancelled()){
                    it.authorizationCode?.let { token ->

                        checkExistingUserFacebookMobile(token)
                    }
                }
            }
        }
    }

    /**
     * Sends the authorization code to the server, which returns the phone number, a verify code
     * and whether that phone already has an account.
     */
    private fun checkExistingUserFacebookMobile(authorizationCode: String) {
        screen.showLoading()

        RestService.getInstance().create(LoginServiceInterface::class.java)
                .loginFacebookMobile(authorizationCode).enqueue(object : Callback<CoreVerifiedOTPModel> {
                    override fun onFailure(call: Call<CoreVerifiedOTPModel>?, t: Throwable?) {
                        screen.hideLoading()
                        t?.let {
                            screen.onLoginError(-1, it.localizedMessage ?: "")
                        } ?: run {
                            screen.onLoginError(-1)
                        }
                    }

                    override fun onResponse(call: Call<CoreVerifiedOTPModel>?, response: Response<CoreVerifiedOTPModel>?) {
                        response?.body()?.data?.let {
                            if (it.isExistingUser) {
                                // For an existing user, loading stays visible and the phone login
                                // continues straight away.
                                loginFacebookMobile(it.phoneNumber, it.verifyCode)
                            } else {
                                screen.hideLoading()
                                // For a new phone number, the same phone and verify code are
                                // handed to sign-up instead of logging in.
                                screen.startSignUpActivity(it.phoneNumber, it.verifyCode)
                            }

                        } ?: kotlin.run {
                            screen.hideLoading()
                            // The error body is not parsed here, so every server rejection shows
                            // as -1.
                            screen.onLoginError(-1)
                        }
                    }

                })
    }

    /**
     * Does not show loading itself; it relies on the caller having done so, as
     * checkExistingUserFacebookMobile does.
     */
    override fun loginFacebookMobile(phoneNo: String, verifyCode: String) {
        RestService.getInstance().create(LoginServiceInterface::class.java)
                .loginPhoneNumber(phoneNo, verifyCode).enqueue(object : Callback<CoreAccessTokenModel> {
                    override fun onFailure(call: Call<CoreAccessTokenModel>?, t: Throwable?) {
                        screen.hideLoading()
                        t?.let {
                            screen.onLoginError(-1, it.localizedMessage ?: "")
                        } ?: run {
                            screen.onLoginError(-1)
                        }
                    }

                    override fun onResponse(call: Call<CoreAccessTokenModel>?, response: Response<CoreAccessTokenModel>?) {
                        response?.body()?.data?.let {
                            getUserAPI(it.accessToken)

                        } ?: kotlin.run {
                            // An error response ends this flow, so loading is hidden before
                            // reporting the parsed code, or -1.
                            screen.hideLoading()
                            val errorData = response?.errorBody()?.toErrorData()
                            errorData?.let {
                                screen.onLoginError(it.code, it.message)
                            } ?: kotlin.run {
                                screen.onLoginError(-1)
                            }
                        }
                    }

                })
    }

}
