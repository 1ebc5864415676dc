/*
 * Sends a referral code to the user service and switches the screen's loading state around the
 * asynchronous call. It then reports either success or a numeric error code. The tracking event is
 * recorded as soon as the request is queued, so it counts every attempt whatever the server
 * answers.
 */
package me.obviza.studios.library.presenters.profile

import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.BodyInputReferralRequest
import me.obviza.studios.library.entites.CoreReferralModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReferralPresenter(private val screen: ReferralContract.Screen) : ReferralContract.Presenter {

    override fun submitReferralCode(accessToken: String, referralCode: String) {
        screen.showLoading()
        RestService.getInstance().create(UserServiceInterface::class.java)
                .fillReferralCode(BodyInputReferralRequest(referralCode))
                .enqueue(object : Callback<CoreReferralModel> {
                    // A network failure reports -1, the generic technical error.
                    override fun onFailure(call: Call<CoreReferralModel>?, t: Throwable?) {
                        screen.hideLoading()
                        screen.onInputReferralError(-1)
                    }

                    override fun onResponse(call: Call<CoreReferralModel>?, response: Response<CoreReferralModel>?) {
                        screen.hideLoading()
                        // Success depends on a non-null data field in the body, not on the HTTP
                        // status alone. An answer without that field falls through to the error
                        // path.
                        val referralData = response?.body()?.data
                        if (referralData != null) {
                            screen.onInputReferralSuccess()
                        } else {
                            // The code read from the server's error body is used first. When no
                            // code can be read, -1 is reported, the same as a network failure.
                            val code = response?.errorBody()?.toErrorData()?.code ?: -1
                            screen.onInputReferralError(code)
                        }
                    }
                })
        trackReferralSend(referralCode)
    }

    private fun trackReferralSend(referralCode: String) {
        val properties = mutableMapOf<String, String>()
        properties["Referral"] = referralCode
        EventTracking.track("Fill referral code", properties)
    }
}
