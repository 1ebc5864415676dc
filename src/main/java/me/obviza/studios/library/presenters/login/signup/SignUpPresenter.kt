/*
 * Registers a user in two chained requests. The sign-up call returns an access token, which is set
 * as the header on the shared RestService instance before the profile is fetched and saved. The
 * screen's loading indicator is shown once at the start and hidden on every ending path of either
 * request. Failures without a parsed error body are reported with code -1. After any profile
 * response, successful or not, the device's FCM token is sent in a request whose result is not
 * used.
 */
package me.obviza.studios.library.presenters.login.signup

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.BodySignUp
import me.obviza.studios.library.entites.BodyUpdateUserFCMTokenRequest
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpPresenter(val context: Context, val screen: SignUpContract.Screen) : SignUpContract.Presenter {
    private val imageUrl = ""

    override fun signUp(name: String, gender: String, email: String, phoneNo: String, verifyCode: String) {
        // Loading is hidden only inside the callbacks, so on success it stays up through both
        // chained requests.
        screen.showLoading()

        val body = BodySignUp(name, gender, imageUrl, email, phoneNo, verifyCode)
        RestService.getInstance().create(LoginServiceInterface::class.java).signUp(body).enqueue(object : Callback<CoreAccessTokenModel> {
            override fun onFailure(call: Call<CoreAccessTokenModel>?, t: Throwable?) {
                screen.hideLoading()
                if (t != null) {
                    screen.showErrorUser(-1, t.localizedMessage ?: "")
                } else {
                    screen.showErrorUser(-1, "")
                }
            }

            override fun onResponse(call: Call<CoreAccessTokenModel>?, response: Response<CoreAccessTokenModel>?) {
                // The token is null for a missing response, body or data, which includes non-2xx
                // replies that have no body; those cases fall through to the error body.
                val accessToken = response?.body()?.data?.accessToken

                if (accessToken != null) {
                    // hideLoading is not called here, because the indicator stays visible until
                    // the profile request ends.
                    getUserAPI(accessToken)
                } else {
                    screen.hideLoading()

                    val errorData = response?.errorBody()?.toErrorData()
                    if (errorData != null) {
                        screen.showErrorUser(errorData.code, errorData.message)
                    } else {
                        screen.showErrorUser(-1, "")
                    }
                }
            }
        })
    }

    private fun getUserAPI(token: String) {
        // getUserProfile takes no token argument, so the header must be set on the shared instance
        // first; later requests through that instance carry it too.
        RestService.getInstance().headerAccessToken = token
        RestService.getInstance().create(UserServiceInterface::class.java).getUserProfile().enqueue(object : Callback<CoreUserModel> {
            override fun onFailure(call: Call<CoreUserModel>?, t: Throwable?) {
                screen.hideLoading()
                if (t != null) {
                    screen.showErrorUser(-1, t.localizedMessage ?: "")
                } else {
                    screen.showErrorUser(-1, "")
                }
            }

            override fun onResponse(call: Call<CoreUserModel>?, response: Response<CoreUserModel>?) {
                screen.hideLoading()

                val userData = response?.body()?.data

                if (userData != null) {
                    // The user is saved before startStandbyActivity, which finishes the activity.
                    UserProfileManager.saveCurrentUser(User.fromUserData(userData))

                    screen.startStandbyActivity()
                } else {
                    val errorData = response?.errorBody()?.toErrorData()
                    if (errorData != null) {
                        screen.showErrorUser(errorData.code, errorData.message)
                    } else {
                        screen.showErrorUser(-1, "")
                    }
                }

                // Runs after every profile response, including error ones, but not after
                // onFailure.
                sendRegistrationFCMTokenAPI()
            }
        })
    }

    private fun sendRegistrationFCMTokenAPI() {
        // The Firebase token can be null before it has been generated, and then no update is sent.
        val fcmToken = FirebaseInstanceId.getInstance().token

        if (fcmToken != null) {
            val request = BodyUpdateUserFCMTokenRequest(fcmToken)

            // The result of the token update is ignored
            RestService.getInstance().create(UserServiceInterface::class.java).updateUserFCMToken(request).enqueue(object : Callback<CoreDefaultModel> {
                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {

                }

                override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {

                }
            })
        }
    }

    /**
     * The activity calls this with false for rejected input and with true once a sign-up request
     * is sent.
     */
    override fun trackAction(result: Boolean) {
        val attributes = mutableMapOf<String, Any>()
        attributes["Action result"] = result

        EventTracking.track("Submit registration form", attributes)
    }
}
