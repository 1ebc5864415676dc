/*
 * Splits referral-code entry between a screen that shows loading and the outcome, and a presenter
 * that submits the code.
 */
package me.obviza.studios.library.presenters.profile

interface ReferralContract {

    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun onInputReferralSuccess()
        fun onInputReferralError(errorCode: Int)
    }

    interface Presenter {
        fun submitReferralCode(accessToken: String, referralCode: String)
    }

}
