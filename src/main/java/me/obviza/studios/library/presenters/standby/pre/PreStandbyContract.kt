/*
 * Pairs the pre-standby screen and its presenter: the activity implements Screen for progress,
 * status, dialogs and navigation, and Presenter is started with that activity.
 */
package me.obviza.studios.library.presenters.standby.pre

class PreStandbyContract {

    interface Screen {

        fun showMaintenanceDialog()
        fun startLoginActivity()
        fun startStandbyActivity()
        /**
         * isShowLater defaults to false, so callers that omit it get no Later button.
         */
        fun showForceUpdateDialog(isShowLater: Boolean = false)
        fun increaseProgress(start: Int, end: Int)
        fun showInternetErrorDialog()
        fun showLoadStatus(resId: Int)
        fun showDeviceNotSupportDialog()
        fun showServerOverloadDialog()
        fun showToast(error: String)
    }

    interface Presenter {

        fun start(activity: PreStandbyActivity)
        fun getRemoteConfig()
        fun checkLoginState()
    }
}
