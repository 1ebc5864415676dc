/*
 * Drives the standby screen before a live quiz: it fetches the upcoming quiz, may reset the user's
 * round streak, and then hands the quiz to the screen. Joining runs as a chain: a name check, then
 * a socket connect and registration handshake if no socket is connected, then a join request whose
 * result goes to an extra-life confirmation dialog before live starts. refreshUser reloads the
 * profile and, unless asked only to refresh, chains the upcoming-quiz fetch, the level-up check
 * and the streak-transform check. State is shared through UserProfileManager, UserLevelUpManager
 * and the SocketService singleton, and every result reaches the screen from a Retrofit callback.
 */
package me.obviza.studios.library.presenters.standby

import android.util.Log

import com.google.gson.Gson

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.UserLevelUpManager
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.CallUtils
import me.obviza.studios.library.component.ERROR_CODE_INACTIVE
import me.obviza.studios.library.component.ERROR_CODE_NO_QUIZ_FOUND
import me.obviza.studios.library.component.ERROR_CODE_TOKEN_EXPIRED
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.SocketEvent
import me.obviza.studios.library.component.SocketService
import me.obviza.studios.library.component.SocketServiceInterface
import me.obviza.studios.library.component.serviceinterface.JoinProgramInterface
import me.obviza.studios.library.component.serviceinterface.UpcomingProgramInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.BodyJoinProgramRequest
import me.obviza.studios.library.entites.BodyRegistrationSocket
import me.obviza.studios.library.entites.BodyTransformStreak
import me.obviza.studios.library.entites.CoreJoinProgramModel
import me.obviza.studios.library.entites.CoreRoundActiveResetModel
import me.obviza.studios.library.entites.CoreRudeNameModel
import me.obviza.studios.library.entites.CoreStreakTransformModel
import me.obviza.studios.library.entites.CoreUpcomingQuizModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant
import me.obviza.studios.library.presenters.live.mode.LiveMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The presenter keeps no state besides the screen; each callback reads the current user from
 * UserProfileManager when it runs, so results depend on what is stored at that moment.
 */
class StandbyPresenter(private val screen: StandbyContract.Screen) : StandbyContract.Presenter {

    /**
     * On a body with data, loading is hidden, the quiz is built from data.quiz and caches are
     * submitted. checkRoundStreak then decides whether a streak reset runs before
     * showUpcomingQuiz.
     */
    override fun getUpcomingQuiz(accessToken: String) {
        RestService.getInstance().create(UpcomingProgramInterface::class.java).getUpcomingPrograms().enqueue(object : Callback<CoreUpcomingQuizModel> {
            override fun onResponse(call: Call<CoreUpcomingQuizModel>?, response: Response<CoreUpcomingQuizModel>?) {
                val data = response?.body()?.data
                screen.hideLoading()
                if (data != null) {
                    /* Prepare caches for the upcoming quiz */
                    val upcomingQuiz = UpcomingQuiz.fromUpcomingQuizData(data.quiz)
                    // A caching failure is only tracked, so the quiz is still processed; an
                    // exception with a null message is not tracked at all.
                    try {
                        LiveProgramAssistant.submitCaches(upcomingQuiz.id)
                    } catch (e: Exception) {
                        e.message?.let { trackError(it) }
                    }
                    checkRoundStreak(upcomingQuiz)
                } else {
                    val errorData = response?.errorBody()?.toErrorData()
                    // The code is -1 when there is no error body or it yields no error data, which
                    // is the same code onFailure passes, so the screen cannot tell the two apart.
                    val code = errorData?.code ?: -1
                    screen.showUpcomingQuizError(code)
                }
            }

            override fun onFailure(call: Call<CoreUpcomingQuizModel>?, t: Throwable?) {
                screen.hideLoading()
                screen.showUpcomingQuizError(-1)
            }
        })
    }

    /**
     * Pending level-up data is shown once and then deleted, so a later call finds nothing and
     * shows nothing.
     */
    override fun checkLevelUp() {
        val data = UserLevelUpManager.get()
        if (data != null) {
            screen.showLevelUpScreen(data)
            UserLevelUpManager.delete()
        }
    }

    /**
     * With no stored user this returns without calling showUpcomingQuiz. Every other path,
     * including reset failures, ends in exactly one showUpcomingQuiz call.
     */
    private fun checkRoundStreak(quiz: UpcomingQuiz) {
        val lastQuizId = quiz.lastQuizId
        val nextQuizId = quiz.id
        val user = UserProfileManager.getUser() ?: return

        // Reset the round streak when the user's last quiz is neither the upcoming nor the previous one
        if (user.streak > 0 && lastQuizId.isNotEmpty() && user.lastQuizId != nextQuizId && user.lastQuizId != lastQuizId) {
            // Example: streak 3, quiz.lastQuizId "a", quiz.id "b", user.lastQuizId "z" resets the
            // streak. With user.lastQuizId "a" or "b", or an empty quiz.lastQuizId, no reset
            // request is sent.
            val call = RestService.getInstance().create(UserServiceInterface::class.java).resetRoundActive()
            CallUtils.enqueueWithRetry(call, object : Callback<CoreRoundActiveResetModel> {
                override fun onResponse(call: Call<CoreRoundActiveResetModel>?, response: Response<CoreRoundActiveResetModel>?) {
                    val data = response?.body()?.data
                    if (data != null) {
                        // The old streak is captured before the user object is overwritten, so
                        // tracking gets both values, for example 5 and 0.
                        val currentStreak = user.streak
                        val newStreak = data.streak
                        user.streak = newStreak
                        user.nextBonusLife = data.nextBonusLife
                        // The screen is updated from the in-memory user before it is saved, and
                        // the quiz is shown only after the new streak is applied.
                        screen.showDailyStreak(user.displayStreak, user.nextBonusLife)
                        UserProfileManager.saveCurrentUser(user)
                        screen.showUpcomingQuiz(quiz)
                        trackResetStreak(currentStreak, newStreak)
                    } else {
                        // A failed reset leaves the streak as it was, but the quiz is still shown.
                        screen.showUpcomingQuiz(quiz)
                    }
                }
                // A network failure also falls back to showing the quiz with the unchanged streak.
                override fun onFailure(call: Call<CoreRoundActiveResetModel>?, t: Throwable?) {
                    screen.showUpcomingQuiz(quiz)
                }
            })
        } else {
            screen.showUpcomingQuiz(quiz)
        }
    }

    /**
     * Sends the streak reset event with the old and new counts as properties; called only after a
     * successful reset.
     */
    fun trackResetStreak(currentStreak: Int, newStreak: Int) {
        val properties = mutableMapOf<String, Any>()
        properties["Current streak count"] = currentStreak
        properties["New streak count"] = newStreak
        EventTracking.track(" Streak reset", properties)
    }

    /**
     * The access token is not used on this path; joining always starts with the name check.
     */
    override fun joinLive(accessToken: String, quiz: UpcomingQuiz, userId: String) {
        checkRudeName(accessToken, quiz, userId)
    }

    /**
     * A blacklisted name shows the popup and stops there. Otherwise, with a connected socket, it
     * joins at once. Without one, it subscribes a handler and connects, and the join then waits
     * for REGISTRATION_ACK. Loading stays visible through the handshake.
     */
    private fun checkRudeName(accessToken: String, quiz: UpcomingQuiz, userId: String) {
        screen.showLoading()
        RestService.getInstance().create(UserServiceInterface::class.java).checkRudeName().enqueue(object : Callback<CoreRudeNameModel> {
            override fun onResponse(call: Call<CoreRudeNameModel>?, response: Response<CoreRudeNameModel>?) {
                // The try also covers the socket subscribe and connect calls, so an exception
                // there shows the same technical error as a missing body.
                try {
                    val data = response?.body()?.data
                    if (data != null) {
                        if (!data.isBlacklist) {
                            // Subscribing happens before connect so the handler is in place to
                            // receive the CONNECTION event.
                            if (!SocketService.isConnected()) {
                                SocketService.subscribe(getSocketInterface(quiz, userId))
                                SocketService.connect()
                            } else {
                                doJoin(quiz)
                            }
                        } else {
                            screen.hideLoading()
                            screen.showRudeNamePopup()
                        }
                    } else {
                        screen.hideLoading()
                        screen.showJoinLiveError(R.string.Common_TechnicalError_Alert)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    screen.hideLoading()
                    screen.showJoinLiveError(R.string.Common_TechnicalError_Alert)
                }
            }

            override fun onFailure(call: Call<CoreRudeNameModel>?, t: Throwable?) {
                screen.hideLoading()
                screen.showJoinLiveError(R.string.Common_TechnicalError_Alert)
            }
        })
    }

    /**
     * Builds a handler that closes over quiz and userId. It registers on connect, joins on
     * acknowledgement and reports an error on timeout or connection error. Events not listed are
     * ignored.
     */
    private fun getSocketInterface(quiz: UpcomingQuiz, userId: String): SocketServiceInterface {
        return object : SocketServiceInterface{
            override fun onSocketEvent(event: SocketEvent, data: Any) {
                Log.v("Socket", "COMING SOCKET : $event")
                when (event) {
                    SocketEvent.CONNECTION -> {
                        // The registration payload is the user id plus the REST header language,
                        // serialized to JSON with Gson.
                        SocketService.emit(SocketEvent.REGISTRATION, Gson().toJson(BodyRegistrationSocket(userId, RestService.getInstance().headerLanguage)))
                        Log.v("Socket", "SocketEvent.CONNECTION UserId : $userId")
                    }
                    SocketEvent.REGISTRATION_ACK -> {
                        screen.hideLoading()
                        // doJoin calls showLoading again straight away, so this hideLoading only
                        // briefly hides the indicator.
                        doJoin(quiz)
                        Log.v("Socket", "SocketEvent.REGISTRATION_ACK")
                    }
                    SocketEvent.CONNECTION_TIMEOUT -> {
                        screen.showJoinLiveError(R.string.Common_TechnicalError_Alert)
                        // Unsubscribing after a timeout or error means a retry must go through
                        // joinLive again to subscribe a new handler.
                        SocketService.unSubscribe()
                        screen.hideLoading()
                        Log.v("Socket", "SocketEvent.CONNECTION_TIMEOUT")
                    }
                    SocketEvent.CONNECTION_ERROR -> {
                        screen.showJoinLiveError(R.string.Common_TechnicalError_Alert)
                        SocketService.unSubscribe()
                        screen.hideLoading()
                        Log.v("Socket", "SocketEvent.SOCKET_CONNECTION_ERROR_CODE")
                    }
                    // A disconnect only hides loading; the handler is not unsubscribed here.
                    SocketEvent.DISCONNECT -> {
                        Log.v("Socket", "SocketEvent.DISCONNECT")
                        screen.hideLoading()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Reached both directly when a socket is already connected and from REGISTRATION_ACK; in both
     * cases unSubscribe runs before the join request is sent.
     */
    private fun doJoin(quiz: UpcomingQuiz) {
        screen.showLoading()
        SocketService.unSubscribe()
        RestService.getInstance().create(JoinProgramInterface::class.java).joinProgram(BodyJoinProgramRequest(quiz.id)).enqueue(object : Callback<CoreJoinProgramModel> {
            override fun onResponse(call: Call<CoreJoinProgramModel>?, response: Response<CoreJoinProgramModel>?) {
                // If the profile has been cleared by the time the response arrives, the response
                // is ignored and the user is signed out.
                val user = UserProfileManager.getUser() ?: run {
                    forceSignOut()
                    return
                }
                val data = response?.body()?.data
                if (data != null) {
                    screen.hideLoading()
                    // These six fields are copied from the quiz passed in, overriding whatever
                    // fromJoinProgramData set for them.
                    val joinedQuiz = UpcomingQuiz.fromJoinProgramData(data)
                    joinedQuiz.maxExtraLife = quiz.maxExtraLife
                    joinedQuiz.quizType = quiz.quizType
                    joinedQuiz.amount = quiz.amount
                    joinedQuiz.totalQuestion = quiz.totalQuestion
                    joinedQuiz.isSpecial = quiz.isSpecial
                    joinedQuiz.extraLifePermitTill = quiz.extraLifePermitTill
                    // Live does not start here; the screen asks the user and answers through
                    // confirmAllowExtraLife.
                    screen.showConfirmAllowExtraLifeDialog(joinedQuiz)
                } else {
                    val errorData = response?.errorBody()?.toErrorData()
                    when (errorData?.code ?: -1) {
                        // For ERROR_CODE_NO_QUIZ_FOUND the socket is dropped and the upcoming quiz
                        // is fetched again instead of showing an error. Loading stays visible until
                        // getUpcomingQuiz hides it.
                        ERROR_CODE_NO_QUIZ_FOUND -> {
                            SocketService.disconnect()
                            getUpcomingQuiz(user.accessToken)
                        }
                        // An expired token shows the session-expired alert and then signs out, which
                        // clears the stored profile and opens login.
                        ERROR_CODE_TOKEN_EXPIRED -> {
                            screen.hideLoading()
                            screen.showJoinLiveError(R.string.Standby_SessionExpire_Alert)
                            forceSignOut()
                        }
                        else -> {
                            screen.hideLoading()
                            screen.showJoinLiveError(R.string.Common_TechnicalError_Alert)
                        }
                    }
                }
            }

            // A network failure always shows the generic technical error, whatever the join state.
            override fun onFailure(call: Call<CoreJoinProgramModel>?, t: Throwable?) {
                screen.showJoinLiveError(R.string.Common_TechnicalError_Alert)
                screen.hideLoading()
            }
        })
    }


    /**
     * With no stored user it signs out without sending a request.
     */
    override fun refreshUser(refreshOnly: Boolean) {
        if (UserProfileManager.getUser() != null) {
            RestService.getInstance().create(UserServiceInterface::class.java).getUserProfile().enqueue(object : Callback<CoreUserModel> {
                override fun onResponse(call: Call<CoreUserModel>?, response: Response<CoreUserModel>?) {
                    val data = response?.body()?.data
                    if (data != null) {
                        val user = User.fromUserData(data)
                        UserProfileManager.saveCurrentUser(user)
                        screen.updateUser(user)
                        // refreshOnly true, as passed by confirmTransformStreak, only saves and
                        // shows the new profile and skips the three follow-up checks.
                        if (!refreshOnly) {
                            getUpcomingQuiz(user.accessToken)
                            checkLevelUp()
                            checkTransformStreak()
                        }
                    } else {
                        val errorData = response?.errorBody()?.toErrorData()
                        when (errorData?.code ?: -1) {
                            // An inactive account hides loading and shows the popup; the stored
                            // profile is kept.
                            ERROR_CODE_INACTIVE -> {
                                screen.hideLoading()
                                screen.showInactivePopup()
                            }
                            ERROR_CODE_TOKEN_EXPIRED -> {
                                EventTracking.track("Access token expiry")
                                forceSignOut()
                            }
                            else -> screen.showToast(R.string.Common_InternetUnstable_Alert)
                        }
                    }
                }

                // A network failure is only tracked, with the endpoint path as the message when
                // the throwable has none; the screen gets no feedback.
                override fun onFailure(call: Call<CoreUserModel>?, t: Throwable?) {
                    t?.let {
                        val errorMsg = t.message ?: "@GET(/v1/user/profile)"
                        trackError(errorMsg)
                    }
                }
            })
        } else {
            forceSignOut()
        }
    }

    /**
     * The transform info is fetched only when the stored user's expPoint equals -1.
     */
    private fun checkTransformStreak() {
        UserProfileManager.getUser()?.let {
            if (it.expPoint == -1) {
                getTransformInfo()
            }
        }
    }

    /**
     * Sends the request with false; confirmTransformStreak sends the same request with true. A
     * missing body and a network failure are both silently ignored.
     */
    private fun getTransformInfo() {
        if (UserProfileManager.getUser() != null) {
            RestService.getInstance().create(UserServiceInterface::class.java).getTransformStreak(BodyTransformStreak(false)).enqueue(object : Callback<CoreStreakTransformModel> {
                override fun onResponse(call: Call<CoreStreakTransformModel>?, response: Response<CoreStreakTransformModel>?) {
                    val data = response?.body()?.data
                    if (data != null) {
                        val streakTransform = StreakTransform.fromStreakTransformData(data)
                        screen.showTransformStreak(streakTransform)
                    }
                }

                override fun onFailure(call: Call<CoreStreakTransformModel>?, t: Throwable?) {}
            })
        }
    }

    /**
     * Any response, even one with an error body, shows the level-up data carried by the passed-in
     * streakTransform and then refreshes the profile without the follow-up checks. A network
     * failure does nothing.
     */
    override fun confirmTransformStreak(streakTransform: StreakTransform) {
        if (UserProfileManager.getUser() != null) {
            RestService.getInstance().create(UserServiceInterface::class.java).getTransformStreak(BodyTransformStreak(true)).enqueue(object : Callback<CoreStreakTransformModel> {
                override fun onResponse(call: Call<CoreStreakTransformModel>?, response: Response<CoreStreakTransformModel>?) {
                    streakTransform.levelUpData?.let {
                        screen.showLevelUpScreen(it)
                    }
                    refreshUser(true)
                }

                override fun onFailure(call: Call<CoreStreakTransformModel>?, t: Throwable?) {}
            })
        }
    }

    /**
     * The flag is set on the same quiz object that is handed to startLive.
     */
    override fun confirmAllowExtraLife(isAllow: Boolean, liveQuiz: UpcomingQuiz) {
        trackingAllowExtraLife(isAllow, liveQuiz.id, liveQuiz.quizType)
        liveQuiz.isAllowExtraLife = isAllow
        screen.startLive(liveQuiz)
    }

    /**
     * The stored profile is deleted before the login screen is opened.
     */
    override fun forceSignOut() {
        UserProfileManager.delete()
        screen.startLoginActivity()
    }

    /**
     * Sends a generic error event with the message as its only property.
     */
    private fun trackError(errorMsg: String) {
        val properties = mutableMapOf<String, String>()
        properties["Error message"] = errorMsg
        EventTracking.track("Something went wrong", properties)
    }

    /**
     * Records whether the user allowed extra lives, with the game id and the game format converted
     * to text by LiveMode.getStringFromEnum.
     */
    private fun trackingAllowExtraLife(isAllow: Boolean, id: String?, gameFormat: LiveMode) {
        val properties = mutableMapOf<String, Any?>()
        properties["Willing"] = isAllow
        properties["Game Id"] = id
        properties["Game Format"] = LiveMode.getStringFromEnum(gameFormat)
        EventTracking.track("Ask extra life usage permission", properties)
    }
}
