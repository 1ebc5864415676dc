/*
 * Runs an app-start check sequence that reports progress to the screen in three bands: 0–33, 34–75
 * and 76–100. The first band covers the root check, the second the remote config, and the last the
 * navigation step. Each step is an asynchronous Retrofit call whose success callback starts the
 * next step. The steps run in a fixed order: root check, then remote config, then settings, then
 * login state, then token refresh. Any failure ends the chain on a dialog or a toast. The steps
 * share state through singletons: RestService's access-token header, SettingsHelper's stored
 * settings and UserProfileManager's current user.
 */
package me.obviza.studios.library.presenters.standby.pre

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.RootUtil
import me.obviza.studios.library.commons.SettingsHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.ERROR_CODE_TOKEN_EXPIRED
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.component.serviceinterface.PreServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreRemoteConfigModel
import me.obviza.studios.library.entites.CoreSettingsModel
import me.obviza.studios.library.entites.Settings
import me.obviza.studios.library.presenters.ObvizaApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds only the screen reference, and every outcome of the chain is reported through it.
 */
class PreStandbyPresenter(val screen: PreStandbyContract.Screen) : PreStandbyContract.Presenter {
    /**
     * The try block covers only scheduling the coroutine and the tracking call, because launch
     * returns at once and the body runs later.
     */
    override fun start(activity: PreStandbyActivity) {
        try {
            GlobalScope.launch(Dispatchers.Main) {
                delay(400)
                screen.increaseProgress(0, 33)
                // The root check runs on the IO dispatcher, and the coroutine resumes on Main
                // before it touches the screen.
                val isRoot = withContext(Dispatchers.IO) { RootUtil.isDeviceRooted(activity) }
                if (isRoot) {
                    screen.showDeviceNotSupportDialog()
                } else {
                    getRemoteConfig()
                }
            }
            // This runs before the delayed coroutine body, since launch does not wait for it.
            EventTracking.trackSuperProp("First Time", "TRUE")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getRemoteConfig() {
        GlobalScope.launch(Dispatchers.Main) {
            delay(400)
            screen.increaseProgress(34, 75)
            RestService.getInstance().create(PreServiceInterface::class.java).getRemoteConfig()
                    .enqueue(object : Callback<CoreRemoteConfigModel> {
                        override fun onResponse(call: Call<CoreRemoteConfigModel>?, response: Response<CoreRemoteConfigModel>?) {
                            val data = response?.body()?.data

                            // The non-null assertion throws if ConfigurationHelper has no
                            // configuration loaded.
                            val versionCode = ConfigurationHelper.get()!!.buildConfigurations.appVersionCode

                            if (data != null) {
                                // Maintenance takes precedence over version checks. For example,
                                // installed 10, latest 12 and force 11 gives
                                // showForceUpdateDialog(), while force 9 gives
                                // showForceUpdateDialog(true). Installed 12 or higher moves on to
                                // checkSetting.
                                when {
                                    data.isMaintenance -> screen.showMaintenanceDialog()
                                    versionCode < data.versionCode ->
                                        if (versionCode < data.forceVersionCode) {
                                            screen.showForceUpdateDialog()
                                        } else {
                                            screen.showForceUpdateDialog(true)
                                        }
                                    else -> checkSetting()
                                }
                            } else {
                                // A missing body or missing data, which includes non-2xx responses
                                // where body() is null, is treated as server overload.
                                screen.showServerOverloadDialog()
                            }
                        }

                        // Transport or conversion failures land here instead of onResponse.
                        override fun onFailure(call: Call<CoreRemoteConfigModel>?, t: Throwable?) {
                            screen.showInternetErrorDialog()
                        }
                    })
        }
    }

    /**
     * This method is reached only from getRemoteConfig after the version checks pass, and on
     * success it continues to checkLoginState.
     */
    private fun checkSetting() {
        RestService.getInstance().create(PreServiceInterface::class.java).getSettings()
                .enqueue(object : Callback<CoreSettingsModel> {
                    override fun onResponse(call: Call<CoreSettingsModel>?, response: Response<CoreSettingsModel>?) {
                        val data = response?.body()?.data

                        if (data != null) {
                            val setting = Settings.fromSettingData(data)

                            val oldSettings = SettingsHelper.get()

                            // New settings are stored when none exist or when the version differs.
                            // An equal version keeps the stored copy even if other fields changed.
                            if (oldSettings != null) {
                                if (oldSettings.version != setting.version) {
                                    SettingsHelper.save(setting)
                                }
                            } else {
                                SettingsHelper.save(setting)
                            }

                            // This runs whether or not a save happened, so the language update
                            // uses whichever settings are now stored.
                            SettingsHelper.updateDeviceLanguage(ObvizaApplication.getInstance())

                            checkLoginState()
                        } else {
                            // When there is no usable body, the server's error message is parsed
                            // from errorBody if one is present.
                            var errorMessage: String? = null
                            val body = response?.errorBody()
                            if (body != null) {
                                val errorData = body.toErrorData()
                                errorMessage = errorData?.message
                            }

                            // A null or empty message falls back to the internet error dialog.
                            if (!errorMessage.isNullOrEmpty()) {
                                screen.showToast(errorMessage)
                            } else {
                                screen.showInternetErrorDialog()
                            }
                        }
                    }

                    override fun onFailure(call: Call<CoreSettingsModel>?, t: Throwable?) {
                        screen.showInternetErrorDialog()
                    }
                })
    }

    /**
     * A stored user leads to a token refresh; with no user, the chain skips straight to login.
     */
    override fun checkLoginState() {
        if (UserProfileManager.getUser() != null) {
            refreshAccessToken()
        } else {
            startLoginActivity()
        }
    }

    /**
     * The final progress band is shown on Main before handing off to login.
     */
    private fun startLoginActivity() {
        GlobalScope.launch(Dispatchers.Main) {
            screen.increaseProgress(76, 100)
            screen.startLoginActivity()
        }
    }

    /**
     * This shares the 76–100 band with startLoginActivity, because only one of the two ends each
     * run.
     */
    private fun startStandbyActivity() {
        GlobalScope.launch(Dispatchers.Main) {
            screen.increaseProgress(76, 100)
            screen.startStandbyActivity()
        }
    }

    /**
     * The user is read again here because it may have changed since checkLoginState looked.
     */
    private fun refreshAccessToken() {
        screen.showLoadStatus(R.string.PreStandby_CheckUser_Text)

        val currentUser = UserProfileManager.getUser()

        if (currentUser != null) {
            // The header on the shared RestService instance is set before creating the service, so
            // the refresh request carries the stored token. The header stays set for later calls.
            RestService.getInstance().headerAccessToken = currentUser.accessToken
            RestService.getInstance().create(UserServiceInterface::class.java).refreshAccessToken()
                    .enqueue(object : Callback<CoreAccessTokenModel> {
                        override fun onResponse(call: Call<CoreAccessTokenModel>?, response: Response<CoreAccessTokenModel>?) {
                            val data = response?.body()?.data

                            if (data != null) {
                                // The same user object is updated in place and then persisted with
                                // the new token.
                                currentUser.accessToken = data.accessToken
                                UserProfileManager.saveCurrentUser(currentUser)
                                startStandbyActivity()
                            } else {
                                // The code stays -1 when the error body is absent or unparseable,
                                // which routes to the overload dialog.
                                var code = -1

                                val errorData = response?.errorBody()?.toErrorData()
                                if (errorData != null) {
                                    code = errorData.code
                                }

                                when (code) {
                                    // Only an expired-token code sends the user back to login;
                                    // every other code is shown as server overload.
                                    ERROR_CODE_TOKEN_EXPIRED -> {
                                        EventTracking.track("Access token expiry")
                                        startLoginActivity()
                                    }
                                    else -> screen.showServerOverloadDialog()
                                }
                            }
                        }

                        // Network failures here show the overload dialog rather than the internet
                        // error dialog used by the earlier steps.
                        override fun onFailure(call: Call<CoreAccessTokenModel>?, t: Throwable?) {
                            screen.showServerOverloadDialog()
                        }
                    })
        } else {
            // Reached when the user disappeared between checkLoginState and this read.
            startLoginActivity()
        }
    }
}
