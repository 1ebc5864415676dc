/*
 * Declares both sides of the live program screen: the presenter drives the UI through Screen, and
 * the UI reports user actions and lifecycle to Presenter. Socket, tracking, answer and extra-life
 * actions sit on the Presenter side, while display, dialogs and alerts sit on the Screen side.
 */
package me.obviza.studios.library.presenters.live.base

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.google.android.exoplayer2.source.MediaSource

import me.obviza.studios.library.entites.AnswerData
import me.obviza.studios.library.entites.AppLink
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult

interface LiveProgramContract {

    interface Screen {
        fun seekToEdge()

        fun showExtraLifeFulfillDialog()
        fun showNotContinueDialog()
        /**
         * Both ints are Android resource ids, not text or ARGB values; the annotations let lint
         * flag a wrong kind of id.
         */
        fun showStatusBarAlert(@StringRes stringRes: Int, @ColorRes colorRes: Int)
        fun hideStatusBarAlert()

        fun onQuestionAsked(quiz: Quiz, isVibrate: Boolean)
        fun onInitChat(chatList: MutableList<Message>)
        fun onRefreshChat(allList: Boolean)

        fun showAppLink(appLink: AppLink)

        fun showSurveyAsk(survey: Survey)
        fun showSurveyResult(survey: SurveyResult)

        fun onSolution(quizResult: QuizResult)

        fun showDuplicatedLogin()
        fun onDismissDialog()

        // Ping
        fun showPingNormal(ping: Int)
        /**
         * Ping is reported through three methods by level; which value counts as low or high is
         * left to the caller.
         */
        fun showPingLow(ping: Int)
        fun showPingHigh(ping: Int)

        // SpectatorMode
        fun showSpectatorText()
        fun showSpectatorDialog()

        fun onActiveLive(activeLive: String)

        // Victory
        fun onProgramResult(result: ProgramResult, totalPrize: Int)

        // Extra Life
        fun onShowExtraLife(withAnimation: Boolean, extraLife: String)
        fun hideExtraLife()

        // Toast
        fun showToast(message: String)

        // RateUs
        fun showRateUsDialog()

        // AnswerData
        fun onAnswerSuccess(answer: AnswerData)
        fun onAnswerError(errorCode: Int)

        // Capture Screen
        fun shareScreenshot(bitmap: Bitmap)
        fun showCaptureScreenError()

        /**
         * Takes the count of correct answers and the total, for example 8 of 12.
         */
        fun onShowGameResult(correctedAnswerCount: Int, totalQuestions: Int)

        fun startPlayStoreActivity()
        fun showVideoErrorView()

        fun dismissSurvey()
        fun dismissAppLink()
        fun hideKeyboard()

        fun onSocketError(errorCode: Int)
        fun showInternetErrorDialog()
        fun onProgramFinish(delay: Long)
    }

    /**
     * Called by the view; sendMessage, disableRateUsDialog and getVideoSource take a Context, and
     * captureScreen takes a root view and an optional dialog view.
     */
    interface Presenter {

        /**
         * Implementations can't restate the default; Kotlin makes overrides inherit reInit = false
         * from here.
         */
        fun startSocket(reInit: Boolean = false)
        fun stopSocket()

        fun trackJoinGame()
        fun trackFinish()

        fun track(eventName: String)
        fun trackWithoutQuestionNumber(eventName: String)
        fun trackDismiss(eventName: String)
        fun trackingError(errorMessage: String)

        /**
         * Nullable: callers must cope with no playable source.
         */
        fun getVideoSource(context: Context): MediaSource?

        fun getChat()
        fun sendMessage(context: Context, message: String)
        fun answerSurvey(survey: Survey)
        fun answer(quiz: Quiz)
        fun trackRateUs(stars: Int)
        fun trackRateUsLater()
        fun disableRateUsDialog(context: Context)
        fun onQuizDismiss(quiz: Quiz)

        // Extra Life
        fun getExtraLife()
        fun fulfillExtraLife()
        fun decreaseLife(quiz: Quiz)
        fun checkShowExtraLife()

        // Capture Screen
        fun captureScreen(rootView: View, dialogView: View? = null)

        // Spectator Mode
        fun checkSpectatorMode()

        // Ping
        fun startRandomPing()
    }

}
