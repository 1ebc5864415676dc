/*
 * Uploads a refreshed Firebase Instance ID token to the backend. onTokenRefresh reads the current
 * token and passes it on only when it is non-null. sendRegistrationToServer then sends it only
 * while UserProfileManager.getUser() returns a user.
 */
package me.obviza.studios.library.commons.fcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.BodyUpdateUserFCMTokenRequest
import me.obviza.studios.library.entites.CoreDefaultModel
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PYFirebaseInstanceIDService : FirebaseInstanceIdService() {
    /**
     * Called when the InstanceID token is updated; sends the new token to the server.
     */
    override fun onTokenRefresh() {
        // Get updated InstanceID token.
        val refreshedToken = FirebaseInstanceId.getInstance().token
        refreshedToken?.let { sendRegistrationToServer(it) }
    }

    private fun sendRegistrationToServer(refreshedToken: String) {
        // With no user, nothing is sent for this token.
        if (UserProfileManager.getUser() != null) {
            val bodyUpdateUserFCMTokenRequest = BodyUpdateUserFCMTokenRequest(refreshedToken)
            // enqueue runs the request asynchronously, and the result arrives in the callbacks
            // below.
            RestService.getInstance().create(UserServiceInterface::class.java).updateUserFCMToken(bodyUpdateUserFCMTokenRequest).enqueue(object : Callback<CoreDefaultModel> {
                override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
                    // Success is logged only when the response, its body and body.data are all
                    // non-null. Any other response passes silently.
                    if (response != null) {
                        val body = response.body()
                        if (body != null) {
                            if (body.data != null) {
                                Log.d("Firebase Service", "sendRegistrationToServer success")
                            }
                        }
                    }
                }
                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                }
            })
        }
    }
}
