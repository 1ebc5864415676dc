/*
 * Pairs the sign-up presenter's calls with the screen callbacks it drives; showErrorUser's
 * defaults let callers omit the code or message.
 */
package me.obviza.studios.library.presenters.login.signup

interface SignUpContract {

    interface Presenter {
        fun signUp(name: String, gender: String, email: String, phoneNo: String, verifyCode: String)

        fun trackAction(result: Boolean)
    }

    interface Screen {
        fun showLoading()

        fun hideLoading()

        fun showErrorUser(errorCode: Int = 0, message: String = "")

        fun startStandbyActivity()
    }
}
