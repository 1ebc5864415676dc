/*
 * Runs one live quiz session for a single user, driven by socket events and sending what changes
 * to the LiveProgramContract.Screen. onSocketEvent parses the first element of each event's array
 * as JSON and routes it to handlers for questions, solutions, results, chat, surveys, app links,
 * pings and connection errors. Session state is kept on LiveProgramAssistant: onQuestionAsked
 * saves each question in quizMap, answer and onQuizDismiss mark and judge it there, and onAnswered
 * reads it back to build the solution view. Answers, chat, surveys, extra lives and streak checks
 * go out through RestService calls. Connection loss starts a timed reconnect loop that gives up
 * after a bounded number of retries.
 */
package me.obviza.studios.library.presenters.live.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.view.View

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.common.util.Hex
import com.google.gson.Gson

import java.util.Random
import java.util.Timer
import java.util.TimerTask

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.commons.UserLevelUpManager
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.getCurrentISODate
import me.obviza.studios.library.commons.live.LiveProgramConstant
import me.obviza.studios.library.commons.toFormatAmount
import me.obviza.studios.library.component.CallUtils
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.RetryCallBack
import me.obviza.studios.library.component.SocketEvent
import me.obviza.studios.library.component.SocketService
import me.obviza.studios.library.component.SocketServiceInterface
import me.obviza.studios.library.component.SocketState
import me.obviza.studios.library.component.serviceinterface.ProgramServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.ActiveLiveData
import me.obviza.studios.library.entites.AppLink
import me.obviza.studios.library.entites.AppLinkData
import me.obviza.studios.library.entites.BodyAnswerRequest
import me.obviza.studios.library.entites.BodyClaimExtraLifeRequest
import me.obviza.studios.library.entites.BodyMessageRequest
import me.obviza.studios.library.entites.BodyRegistrationSocket
import me.obviza.studios.library.entites.BodyRoundActive
import me.obviza.studios.library.entites.BodySurveyRequest
import me.obviza.studios.library.entites.CoreAnswerModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreRoundActiveModel
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.LiveSurveyData
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.entites.MessageData
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.ProgramResultData
import me.obviza.studios.library.entites.QuestionData
import me.obviza.studios.library.entites.QuestionResultData
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.RoundActive
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyData
import me.obviza.studios.library.entites.SurveyDataList
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.SurveyResultChoice
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.entites.WinnerData
import me.obviza.studios.library.presenters.live.mode.LiveMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseLiveProgramPresenter(
    private val screen: LiveProgramContract.Screen,
    val user: User,
    val liveQuizData: UpcomingQuiz
) : SocketServiceInterface, LiveProgramContract.Presenter {

    /**
     * Ping
     */
    var stopPingHandler = false
    /**
     * Counts consecutive ping readings at maxPing. notifyPing shows the video error view once this
     * reaches 3, and any lower reading resets it to 0.
     */
    private var pingLifeCount = 0
    /**
     * Latest ping shown to the user and attached to tracking events. startRandomPing sets it
     * randomly, PONG payloads set it, and a socket error sets it to maxPing.
     */
    private var ping = 0
    /**
     * Chat history, newest first. addMessage inserts at index 0 and trims it, and getChat passes
     * this same list object, not a copy, to the screen.
     */
    private val messageList: MutableList<Message> = mutableListOf()
    /**
     * Text of the last message that fireMessage actually sent. sendMessage uses it to refuse an
     * identical next message from a non-admin; messages kept only locally don't update it.
     */
    private var lastSendMessage = ""
    /**
     * Number of the most recent accepted question, starting at 1. checkInRoundActive only runs
     * while it is at most 6, and several tracking events report it.
     */
    private var latestQuestionNumber = 1
    /**
     * Optional listener told about survey asks, answers and results, alongside the screen.
     */
    var eventSubscribe: EventSubscribe? = null
    /**
     * Set after the first program result is shown, so later PROGRAM_RESULT events are ignored. It
     * stays false if onProgramResult throws before reaching that line.
     */
    private var isProgramResultShown = false
    /**
     * Becomes true only after a round-active check returns a non-empty lastQuizId, which stops
     * further checks this session. A failed or empty reply leaves it false, so the next question
     * tries again.
     */
    private var isCheckingInRoundActive = false

    /**
     * For reject from socket server duplicated question_asked event
     */
    private var latestQuizId = ""
    /**
     * Id of the last solution handled by onAnswered, used the same way latestQuizId is used for
     * question events.
     */
    private var latestQuizResultId = ""

    /**
     * Not continue dialog
     */
    private var isNotContinueDialogShown = false

    /**
     * For reject from socket server duplicated chat message
     */
    private var latestReceivedMessage = ""

    /**
     * Choice ids of the current survey in the order they were asked. onSurveyResult uses them to
     * put result choices back into that order.
     */
    private val surveyChoiceIds = mutableListOf<String>()

    /**
     * Socket reconnect
     */
    var reconnectSocket = true
    /**
     * Ceiling for ping: high pings are displayed capped at this value, a socket error sets ping to
     * it, and readings at it count toward pingLifeCount.
     */
    private val maxPing = 999
    /**
     * Connection state used to show each status bar alert once per transition: LOST on errors,
     * CONNECTING when a retry starts, SUCCESS on registration ack.
     */
    private var socketState = SocketState.UNDEFINE
    /**
     * Number of the next reconnect attempt. It starts at 1, goes up before each retry and resets
     * to 1 on REGISTRATION_ACK. With maxRetrySocketCount at 10, ten retries run and the eleventh
     * error in a row shows the internet error dialog.
     */
    private var retrySocketCount = 1
    private val maxRetrySocketCount = 10

    init {
        // LiveProgramAssistant is started with this quiz before the first track call, because the
        // handlers below read and write the session state kept there (quizMap, userLife,
        // extraLife, isAnswerAllowed).
        LiveProgramAssistant.start(liveQuizData)

        val utcNowText = getCurrentISODate()
        LiveProgramAssistant.track(
            LiveProgramConstant.Event.JOIN,
            LiveProgramConstant.Property.EVENT_AT,
            utcNowText
        )

        EventTracking.trackSuperProp("First Time", "FALSE")
    }

    /**
     *  Socket
     */
    override fun startSocket(reInit: Boolean) {
        // Subscribes before connect, so this presenter is the registered listener by the time
        // connect starts. reInit is true when called from the retry timer in onSocketError.
        SocketService.subscribe(this)
        SocketService.connect(reInit)
    }

    override fun stopSocket() {
        // Only removes the subscription; closing the connection is done separately through
        // SocketService.disconnect.
        SocketService.unSubscribe()
    }

    /**
     * Events that carry data expect an Array whose first element is JSON text; "${data[0]}" turns
     * it into a string before Gson parses it. Events whose data isn't an array are dropped without
     * notice.
     */
    override fun onSocketEvent(event: SocketEvent, data: Any) {
        when (event) {
            SocketEvent.CONNECTION -> {
                // On each connection or reconnection the user registers with their id and the REST
                // header language. REGISTRATION_ACK then marks the connection as working.
                val bodyReg = BodyRegistrationSocket(user.userId, RestService.getInstance().headerLanguage)
                SocketService.emit(SocketEvent.REGISTRATION, Gson().toJson(bodyReg))
            }

            SocketEvent.QUESTION_ASKED -> {
                if (data is Array<*>) {
                    onQuestionAsked(data)
                }
            }

            SocketEvent.ANSWERED -> {
                if (data is Array<*>) {
                    onAnswered(data)
                }
            }

            SocketEvent.DISMISS_DIALOG -> {
                screen.onDismissDialog()
            }

            SocketEvent.DUPLICATED_JOIN -> {
                // Clears reconnectSocket before disconnecting, so a later error or disconnect
                // event doesn't schedule a retry for a session that was opened elsewhere.
                reconnectSocket = false
                trackingKickFromGame("SocketEvent.DUPLICATED_JOIN")
                SocketService.disconnect()
                screen.showDuplicatedLogin()
            }

            SocketEvent.PROGRAM_RESULT -> {
                try {
                    if (!isProgramResultShown && data is Array<*>) {
                        onProgramResult(data)
                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                }
            }

            SocketEvent.PROGRAM_FINISH -> {
                // The game has ended, so no reconnect is attempted after this point.
                reconnectSocket = false
                val trackingData = mutableMapOf<String, Any>()
                trackingData["Game Id"] = liveQuizData.id
                trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
                EventTracking.track("End game watcher", trackingData)
                // Random delay of 10 to 2999 ms, since nextInt(2990) gives 0 to 2989, passed to
                // screen.onProgramFinish.
                val finishDelay = Random().nextInt(2990) + 10
                screen.onProgramFinish(finishDelay.toLong())
            }

            SocketEvent.ACTIVE_LIVE_USERS -> {
                if (data is Array<*>) {
                    try {
                        // The active count is formatted by toFormatAmount for display, and each
                        // update also calls seekToEdge. Parse errors are printed and otherwise
                        // ignored.
                        val response = Gson().fromJson("${data[0]}", ActiveLiveData::class.java)
                        val activeUserCount = response.numberOfActiveLive.toFormatAmount()
                        screen.onActiveLive(activeUserCount)
                        screen.seekToEdge()
                    } catch (e: Exception) {

                        e.printStackTrace()
                    }
                }
            }

            SocketEvent.CHAT_MESSAGE -> {
                try {
                    if (data is Array<*>) {
                        // Parse errors in a chat payload are swallowed, so a bad message simply
                        // doesn't appear.
                        val messageData = Gson().fromJson("${data[0]}", MessageData::class.java)
                        val message = Message.fromMessageData(messageData)
                        message?.run {
                            // The user's own messages are skipped here because fireMessage and
                            // showLocalChat already added them. Only consecutive duplicates are
                            // rejected, since latestReceivedMessage holds one text: the sequence
                            // A, A shows one message, but A, B, A shows all three.
                            this.isMe = this.senderId == user.userId
                            if (!this.isMe && latestReceivedMessage != this.message) {
                                latestReceivedMessage = this.message
                                addMessage(this)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            SocketEvent.REGISTRATION_ACK -> {
                // A successful registration resets the retry budget. The success alert only shows
                // when recovering from another state, and a java.util.Timer hides it 1400 ms later
                // on the timer's own thread. A fresh random ping replaces the maxPing left by an
                // error.
                retrySocketCount = 1
                if (socketState != SocketState.SUCCESS) {
                    screen.showStatusBarAlert(R.string.Live_ConnectionSuccess_Text, R.color.socketSuccessColor)
                }
                socketState = SocketState.SUCCESS
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        screen.hideStatusBarAlert()
                    }
                }, 1400L)

                startRandomPing()
            }
            SocketEvent.ERROR -> {
                // ERROR and DISCONNECT both use code -4, a timeout uses -3 and a connection error
                // uses -2. All of them go through onSocketError, which may schedule a reconnect.
                onSocketError(-4, "SocketEvent.ERROR")
            }

            SocketEvent.DISCONNECT -> {
                onSocketError(-4, "SocketEvent.DISCONNECT")
            }

            SocketEvent.CONNECTION_TIMEOUT -> {
                onSocketError(-3, "SocketEvent.CONNECTION_TIMEOUT")
            }

            SocketEvent.CONNECTION_ERROR -> {
                onSocketError(-2, "SocketEvent.CONNECTION_ERROR")
            }

            SocketEvent.PONG -> {
                if (data is Array<*>) {
                    // The PONG payload is parsed as a single Int and displayed through notifyPing.
                    this@BaseLiveProgramPresenter.ping = Gson().fromJson("${data[0]}", Int::class.java)
                    notifyPing()
                }
            }

            SocketEvent.SURVEY_ASKED -> {
                if (data is Array<*>) {
                    val response = Gson().fromJson("${data[0]}", SurveyDataList::class.java)
                    // Only the first ask in the list is shown. An empty asks list makes first()
                    // throw NoSuchElementException, which isn't caught here.
                    response?.asks?.run {
                        onSurveyAsked(response.surveyId, first())
                    }
                }
            }

            SocketEvent.SURVEY_RESULT -> {
                if (data is Array<*>) {
                    val response = Gson().fromJson("${data[0]}", SurveyData::class.java)
                    response?.run {
                        onSurveyResult(this)
                    }
                }
            }

            SocketEvent.APP_LINK_FIRE -> {
                if (data is Array<*>) {
                    onAppLinkFire(data)
                }
            }

            SocketEvent.APP_LINK_DISMISS -> {
                if (data is Array<*>) {
                    // The content of the dismiss payload isn't read; only the event itself
                    // matters.
                    onAppLinkDismiss()
                }
            }

            else -> {
            }
        }
    }

    /**
     * If the question carries parentViewer, the payload is replaced by decrypting it with
     * trackParentViewer and parsing the plain JSON as QuestionData. A repeat of the last quiz id
     * is ignored. Otherwise the quiz is saved, answering is blocked if earlier questions were
     * missed, and choices are set selectable or disabled. Extra life is cleared once past its
     * permitted question, and the screen gets the quiz before a streak check.
     */
    private fun onQuestionAsked(data: Array<*>) {
        val questionData: QuestionData = Gson().fromJson("${data[0]}", QuestionData::class.java)
        var quiz: Quiz = Quiz.fromQuestionData(questionData)

        if (quiz.parentViewer.isNotEmpty()) {
            val trackViewerData = trackParentViewer(quiz.parentViewer)
            val trackViewerQuestionData: QuestionData = Gson().fromJson(trackViewerData, QuestionData::class.java)
            quiz = Quiz.fromQuestionData(trackViewerQuestionData)
        }


        /**
         * Reject duplicated question_asked event from socket server
         */
        if (latestQuizId != quiz.id) {
            latestQuizId = quiz.id
            saveQuiz(quiz)

            latestQuestionNumber = quiz.number.toInt()


            /**
             * if miss first question, dismiss dialog when user continues request server to answer question
             * out of sequence quiz
             */
            if (LiveProgramAssistant.quizMap.size != latestQuestionNumber) {

                // quizMap holds one entry per question id received, so after saving question n it
                // has n entries only if none was missed. Joining at question 3 gives size 1
                // against number 3: the dialog shows once and the user becomes a spectator, since
                // nothing in this class sets isAnswerAllowed back to true.
                if (LiveProgramAssistant.isAnswerAllowed) showNotContinueDialog()
                LiveProgramAssistant.isAnswerAllowed = false
            }

            // disableChoice is true when the user is eliminated or spectating. The screen receives
            // its inverse as the second argument.
            val disableChoice = isGameOver() || LiveProgramAssistant.isAnswerAllowed == false
            if (disableChoice) {
                quiz.choices.forEach {
                    it.state = ChoiceState.DISABLED
                }
            } else {
                quiz.choices.forEach {
                    it.state = ChoiceState.SELECTABLE
                }
            }

            /**
             * Reset extra life once past the extra life permit questions
             */
            if (latestQuestionNumber > liveQuizData.extraLifePermitTill.toInt()) {
                // With extraLifePermitTill at 5, question 6 and every later question set extraLife
                // to 0, so any unused extra life is lost.
                LiveProgramAssistant.extraLife = 0
            }

            // These flags are set after saveQuiz on the same object, so the quizMap entry carries
            // them too. answer, decreaseLife and onQuizDismiss update them later.
            quiz.isAnswerAllow = LiveProgramAssistant.isAnswerAllowed
            quiz.spentExtraLife = false
            quiz.isAnswered = false
            screen.onQuestionAsked(quiz, !disableChoice)

            LiveProgramAssistant.track(
                LiveProgramConstant.Event.QUESTION,
                LiveProgramConstant.Property.NUMBER,
                quiz.number.toInt(),
                true
            )
            // Runs after each accepted question; checkInRoundActive decides on its own whether a
            // request is needed.
            checkInRoundActive()
        }
    }

    /**
     * Decrypts a parentViewer string. The first 16 characters are the IV as bytes and the rest is
     * hex ciphertext, decrypted with AES in CTR mode under a fixed key. The plain text is JSON for
     * QuestionData or QuestionResultData. A string shorter than 16 characters makes substring
     * throw, and a bad payload throws from the cipher or the later Gson parse; neither this method
     * nor its callers catch these.
     */
    private fun trackParentViewer(parentViewer: String): String {
        val key = "AMtxpbEYvJpsnKD5KHuSS7ud3BrRSJJZ".toByteArray()
        val keySpec = SecretKeySpec(key, "aes-256-ctr")
        val prefixIV = parentViewer.substring(0, 16)
        val IV = prefixIV.toByteArray()
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        val ivSpec = IvParameterSpec(IV)
        val input = parentViewer.substring(16, parentViewer.length);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return String(cipher.doFinal(Hex.stringToBytes(input)))
    }


    /**
     * Handles the solution to a question. Like onQuestionAsked, it may swap in a decrypted payload
     * and drops a repeated id. If every question so far was received, it shows extra-life feedback
     * for this quiz; otherwise answering is blocked. It then fills choice states and percentages
     * through prepareQuizResult and shows the solution. If the user was eliminated on this
     * question, it also shows the game result.
     */
    private fun onAnswered(data: Array<*>) {
        val questionResultData: QuestionResultData = Gson().fromJson("${data[0]}", QuestionResultData::class.java)
        var quizResult: QuizResult = QuizResult.fromQuestionData(questionResultData)

        if (quizResult.parentViewer.isNotEmpty()) {
            val trackViewerData = trackParentViewer(quizResult.parentViewer)
            val trackViewerQuestionResultData: QuestionResultData = Gson().fromJson(trackViewerData, QuestionResultData::class.java)
            quizResult = QuizResult.fromQuestionData(trackViewerQuestionResultData)
        }


        /**
         * Reject duplicated answered event from socket server
         */
        if (latestQuizResultId != quizResult.id) {
            latestQuizResultId = quizResult.id

            val answerQuestionNumber = quizResult.number.toInt()

            /**
             * check solution and answer out of sequence
             */
            if (LiveProgramAssistant.quizMap.size == answerQuestionNumber) {
                // The lookup uses the result id, so feedback only appears when the solution shares
                // its id with the question saved by saveQuiz. A question saved by an extra life
                // re-shows the counter with animation and offers the refill dialog while
                // spentExtraLife is below maxSpentExtraLife.
                LiveProgramAssistant.quizMap[quizResult.id]?.let { quiz ->
                    if (quiz.spentExtraLife) showExtraLife(true)
                    if (quiz.spentExtraLife && LiveProgramAssistant.spentExtraLife < LiveProgramAssistant.maxSpentExtraLife) {
                        screen.showExtraLifeFulfillDialog()
                    }
                }
            } else {
                if (LiveProgramAssistant.isAnswerAllowed) showNotContinueDialog()
                LiveProgramAssistant.isAnswerAllowed = false
            }

            prepareQuizResult(quizResult)
            screen.onSolution(quizResult)


            trackSolution(quizResult)
            // The game result appears only on the question where decreaseLife stored the
            // elimination number. A question counts when answered correctly or saved by an extra
            // life: 4 right plus 1 saved out of 12 gives (5, 12).
            if (LiveProgramAssistant.isOverAtQuizNumber == answerQuestionNumber && isGameOver()) {
                var currentCorrectAnswer = 0
                LiveProgramAssistant.quizMap.values.forEach {
                    if (it.isAnswerCorrect || it.spentExtraLife) currentCorrectAnswer++
                }
                screen.onShowGameResult(currentCorrectAnswer, liveQuizData.totalQuestion.toInt())
                track("Eliminated")
            }
            checkInRoundActive()
        }
    }

    /**
     * Builds the final result. A user found among the winners is taken out of the list. Otherwise
     * they still count as a winner if their correct or saved answers exceed 0 and equal
     * finalQuizNumber. A winner is then put first with prizeEach. An empty winners list skips all
     * of this, so isWinner keeps whatever value it already held.
     */
    private fun onProgramResult(data: Array<*>) {
        val programResultData: ProgramResultData = Gson().fromJson("${data[0]}", ProgramResultData::class.java)
        val programResult = ProgramResult.fromProgramResultData(programResultData)
        val winnerList = programResult.winners
        if (winnerList.isNotEmpty()) {
            val currentUserData = winnerList.find { (it.userId ?: "") == user.userId }

            currentUserData?.run {
                LiveProgramAssistant.isWinner = true
                winnerList.remove(this)
            }
                ?: run {
                    var currentCorrectAnswer = 0
                    LiveProgramAssistant.quizMap.values.forEach {
                        if (it.isAnswerCorrect || it.spentExtraLife) currentCorrectAnswer++
                    }
                    // With finalQuizNumber 12 and 12 questions correct or saved, the user is a
                    // winner even when the server list omitted them.
                    if (currentCorrectAnswer > 0 && currentCorrectAnswer == programResult.finalQuizNumber) {
                        LiveProgramAssistant.isWinner = true
                    }
                }


            if (LiveProgramAssistant.isWinner) {
                val winnerData = WinnerData(
                    user.userId,
                    user.name,
                    user.profileUrl,
                    programResult.prizeEach,
                    LEVEL.getStringFromEnum(user.level)
                )
                // Inserting at index 0 puts the current user at the head of the list shown by the
                // screen.
                winnerList.add(0, winnerData)
            }
        }
        screen.onProgramResult(programResult, liveQuizData.amount.toInt())


        // Set only after the screen has the result, so an exception above leaves later
        // PROGRAM_RESULT events able to retry.
        isProgramResultShown = true
        if (LiveProgramAssistant.isWinner) screen.showRateUsDialog()

        LiveProgramAssistant.track(
            LiveProgramConstant.Event.WINNER,
            LiveProgramConstant.Property.IS_WINNER,
            LiveProgramAssistant.isWinner,
            true
        )
    }

    /**
     * Replaces the remembered choice order with this survey's and records the ask id in
     * surveyList, so answerSurvey can attach the chosen answer later. The ask is then shown to the
     * screen and the listener.
     */
    private fun onSurveyAsked(surveyId: String, data: SurveyData) {
        val survey = Survey.fromSurveyData(surveyId, data)
        surveyChoiceIds.clear()
        survey.choices.forEach {
            surveyChoiceIds.add(it.id)
        }
        LiveProgramAssistant.surveyList.add(LiveSurveyData(survey.askId))
        screen.showSurveyAsk(survey)
        eventSubscribe?.onSurveyAsked(survey)
    }

    /**
     * Reorders result choices into the asked order: asked [a, b, c] with result [c, a, d] gives
     * [a, c], so d is dropped. If nothing matches, the server order is kept. The percent is 100 ×
     * respondents / total, so 30 of 120 gives 25.0, and 0 of 0 gives NaN, which is shown as 0.0.
     */
    private fun onSurveyResult(data: SurveyData) {
        val surveyResult = SurveyResult.fromSurveyData(data)

        val sortedChoices = mutableListOf<SurveyResultChoice>()
        surveyChoiceIds.forEach { id ->
            surveyResult.choices.find {
                id == it.id
            }?.let {
                sortedChoices.add(it)
            }
        }

        if (sortedChoices.isNotEmpty()) {
            surveyResult.choices = sortedChoices
        }

        for (i in 0 until surveyResult.choices.size) {
            val choice = surveyResult.choices[i]
            val percent = ((100.0 * choice.respondents.toFloat()) / surveyResult.totalRespondents.toFloat())
            choice.percent = if (percent.isNaN()) {
                0.0
            } else {
                percent
            }
        }
        eventSubscribe?.onSurveyResult(surveyResult)
        screen.showSurveyResult(surveyResult)
    }

    private fun onAppLinkFire(data: Array<*>) {
        val appLinkData: AppLinkData = Gson().fromJson("${data[0]}", AppLinkData::class.java)
        val appLink = AppLink.fromAppLinkData(appLinkData)
        screen.showAppLink(appLink)
    }

    private fun onAppLinkDismiss() {
        screen.dismissAppLink()
    }

    /**
     * Checks the user's streak with the server. It runs only if the user joined before the start,
     * no check has succeeded yet, the user's last counted quiz isn't this one, and the question
     * number is 6 or less; at question 7 it never runs. On a non-empty lastQuizId, the streak,
     * lastQuizId and expPoint are copied to the user, who is then saved and tracked. A null body
     * or a failure is ignored.
     */
    private fun checkInRoundActive() {
        val lastQuizId = user.lastQuizId
        if (LiveProgramAssistant.wasJoinBeforeStart && !isCheckingInRoundActive && lastQuizId != liveQuizData.id && latestQuestionNumber <= 6) {

            val bodyRoundActive = BodyRoundActive(liveQuizData.id, liveQuizData.isSpecial)
            RestService.getInstance()
                .create(UserServiceInterface::class.java)
                .checkInRoundActive(bodyRoundActive)
                .enqueue(object : Callback<CoreRoundActiveModel> {
                    override fun onResponse(call: Call<CoreRoundActiveModel>?, response: Response<CoreRoundActiveModel>?) {
                        val roundActiveData = response?.body()?.data
                        if (roundActiveData != null) {
                            val roundActive = RoundActive.fromRoundActiveData(roundActiveData)
                            if (roundActive.lastQuizId.isNotEmpty()) {
                                // Both this flag and the updated user.lastQuizId block any later
                                // check for this quiz.
                                isCheckingInRoundActive = true

                                val currentStreak = user.streak
                                val newStreak = roundActive.streak
                                user.streak = newStreak
                                user.lastQuizId = roundActive.lastQuizId
                                user.expPoint = roundActive.expPoint

                                // Level-up data is saved and tracked only when it carries a level.
                                roundActiveData.levelUpData
                                    ?.takeIf {
                                        it.level != null
                                    }
                                    ?.also {
                                        UserLevelUpManager.save(it)
                                        EventTracking.track("Level Increase")
                                    }

                                UserProfileManager.saveCurrentUser(user)
                                trackIncreaseStreak(currentStreak, newStreak)

                            } else {
                                // The flag stays false here, so the next question within the first
                                // six asks again.
                                trackingError("/v1/user/streak/active : lastQuizId not found")
                            }
                        }
                    }

                    override fun onFailure(call: Call<CoreRoundActiveModel>?, t: Throwable?) {
                    }
                })
        }
    }

    private fun trackIncreaseStreak(currentStreak: Int, newStreak: Int) {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Current streak count"] = currentStreak
        trackingData["New streak count"] = newStreak
        EventTracking.track("Streak active", trackingData)

    }

    /**
     * Handles every kind of connection failure. The lost alert shows once per outage, not while
     * already LOST or CONNECTING. Each call tracks the reason, reports the code, disconnects, sets
     * ping to maxPing and shows the video error view. A retry is then scheduled 1400 ms later if
     * reconnects are allowed and budget remains. Once retrySocketCount exceeds
     * maxRetrySocketCount, the internet error dialog is shown instead.
     */
    private fun onSocketError(errorCode: Int, reason: String) {
        if (socketState != SocketState.LOST && socketState != SocketState.CONNECTING) {
            screen.showStatusBarAlert(R.string.Live_ConnectionLost_Text, R.color.colorRed)
            socketState = SocketState.LOST
        }
        trackingKickFromGame(reason)
        screen.onSocketError(errorCode)
        SocketService.disconnect()

        ping = maxPing
        notifyPing()
        screen.showVideoErrorView()

        if (retrySocketCount <= maxRetrySocketCount) {
            // When reconnectSocket is false, after a duplicate login or program finish, nothing is
            // scheduled and the count doesn't grow.
            if (reconnectSocket) {
                retrySocketCount++
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        // Runs on the Timer thread. The connecting alert and state change happen
                        // once per run of retries, while startSocket is called on every retry.
                        if (socketState != SocketState.CONNECTING) {
                            screen.showStatusBarAlert(R.string.Live_ConnectionConnecting_Text, R.color.socketReconnectColor)
                            socketState = SocketState.CONNECTING
                        }
                        startSocket(true)
                    }
                }, 1400)
            }
        } else {
            screen.showInternetErrorDialog()
        }
    }

    /**
     * Shows the not-continue dialog only once
     */
    private fun showNotContinueDialog() {
        // Guard that keeps the dialog to at most one showing per presenter, since both
        // onQuestionAsked and onAnswered call this method.
        if (!isNotContinueDialogShown) {
            isNotContinueDialogShown = true
            screen.showNotContinueDialog()
        }
    }

    /**
     * Achievement
     */
    override fun getExtraLife() {
        // Shows the current extra-life count without animation.
        showExtraLife(false)
    }

    /**
     * Called on a wrong answer or a missed question, and does nothing once userLife is 0. With an
     * extra life available, the question is marked as saved and one extra life is spent. Otherwise
     * userLife goes straight to 0 and the question number is stored in isOverAtQuizNumber, which
     * onAnswered and prepareQuizResult read later.
     */
    override fun decreaseLife(quiz: Quiz) {
        if (LiveProgramAssistant.userLife > 0) {
            val questionNumber = quiz.number.toInt()
            if (LiveProgramAssistant.extraLife > 0) {
                quiz.spentExtraLife = true

                val trackingData = mutableMapOf<String, Any>()
                trackingData[LiveProgramConstant.Property.NUMBER] = questionNumber
                trackingData[LiveProgramConstant.Property.HELPER] = LiveProgramConstant.Helper.EXTRA_LIFE
                LiveProgramAssistant.track(LiveProgramConstant.Event.HELPER, trackingData, true)

                spentExtraLife()

            } else {
                LiveProgramAssistant.userLife = 0
                LiveProgramAssistant.isOverAtQuizNumber = quiz.number.toInt()
                LiveProgramAssistant.track(
                    LiveProgramConstant.Event.ELIMINATED,
                    LiveProgramConstant.Property.NUMBER,
                    questionNumber,
                    true
                )
            }
        }
    }

    override fun checkSpectatorMode() {
        // Spectators lose the extra-life display and get both the spectator text and the spectator
        // dialog.
        if (LiveProgramAssistant.isAnswerAllowed == false) {
            with(screen) {
                hideExtraLife()
                showSpectatorText()
                showSpectatorDialog()
            }
        }
    }

    /**
     * decreaseLife sets userLife to 0 on elimination, so this is true from that point on.
     */
    private fun isGameOver(): Boolean {
        return LiveProgramAssistant.userLife <= 0
    }

    /**
     * The local count is decreased before the server call. The callback ignores both outcomes and
     * nothing is retried.
     */
    private fun spentExtraLife() {
        trackExtraLife()
        LiveProgramAssistant.decreaseExtraLife()
        RestService.getInstance()
            .create(UserServiceInterface::class.java)
            .spentExtraLife()
            .enqueue(object : Callback<CoreDefaultModel> {
                override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
                }

                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                }
            })
    }


    /**
     * Answer
     */
    override fun answer(quiz: Quiz) {
        // Sends each SELECTED choice and judges it locally. Correctness comes from trackViewer,
        // which decrypts the correct choice id from quiz.viewer; with several selected choices,
        // the last result overwrites the others. A correct answer claims extraLifeGiven unless the
        // question was saved by an extra life, and a wrong one goes to decreaseLife. With no
        // choice selected, isAnswered is left unchanged and the answer counts as incorrect.
        val choiceList = quiz.choices.filter { it.state == ChoiceState.SELECTED }
        var isAnswerCorrect = false
        for (choice in choiceList) {
            quiz.isAnswered = true
            sendAnswer(liveQuizData.id, quiz.number, choice.choiceId)

            isAnswerCorrect = trackViewer(choice.choiceId, quiz.viewer)
        }
        quiz.isAnswerCorrect = isAnswerCorrect

        if (quiz.isAnswerCorrect) {
            trackAnswer(quiz.number.toInt(), LiveProgramConstant.Answer.CORRECT)
            track("Answer correct")
            if (quiz.extraLifeGiven > 0 && !quiz.spentExtraLife) {
                claimExtraLife(quiz.extraLifeGiven)
            }
        } else {
            trackAnswer(quiz.number.toInt(), LiveProgramConstant.Answer.INCORRECT)
            track("Answer incorrect")
            decreaseLife(quiz)
        }
    }

    /**
     * The viewer string is laid out as follows: characters 0 to 15 complete the key after a fixed
     * prefix, characters 16 to 31 are the IV, and the rest is hex ciphertext. Because key.length
     * minus the prefix length is 16, the offsets reduce to 16..32 and 32 onward. It is decrypted
     * with AES in CTR mode and compared as UTF-8 text with choiceId. An empty viewer returns
     * false, and a non-empty viewer under 32 characters makes substring throw.
     */
    private fun trackViewer(choiceId: String, viewer: String): Boolean {
        var isAnswerCorrect = false
        if (viewer.isNotEmpty()) {
            val key = "Kl5QYW5ZYTE4XiY=" + viewer.substring(0, 16)
            val prefixIV = viewer.substring(key.length - "Kl5QYW5ZYTE4XiY=".length, 16 + (key.length - "Kl5QYW5ZYTE4XiY=".length))
            val chiperText = viewer.substring(16 + (key.length - "Kl5QYW5ZYTE4XiY=".length), viewer.length)

            val keyBytes = key.toByteArray(charset("UTF-8"))
            val KeySpec = SecretKeySpec(keyBytes, "aes-256-ctr")
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val ivBytes = prefixIV.toByteArray(charset("UTF-8"))
            val ivSpec = IvParameterSpec(ivBytes)
            cipher.init(Cipher.DECRYPT_MODE, KeySpec, ivSpec)
            val text = cipher.doFinal(Hex.stringToBytes(chiperText))
            isAnswerCorrect = choiceId == String(text, charset("UTF-8"))
        } else {
            trackingError("Correct answer not found")
        }
        return isAnswerCorrect
    }

    /**
     * An unanswered question costs a life, or an extra life, only for an active player who was
     * allowed to answer and isn't eliminated. The journey is then saved through
     * LiveProgramAssistant.
     */
    override fun onQuizDismiss(quiz: Quiz) {
        if (!quiz.isAnswered && LiveProgramAssistant.isAnswerAllowed && !isGameOver()) {
            LiveProgramAssistant.track(
                LiveProgramConstant.Event.MISS_ANSWER,
                LiveProgramConstant.Property.NUMBER,
                quiz.number.toInt(),
                true
            )
            decreaseLife(quiz)

            track("Miss answer")
            LiveProgramAssistant.saveJourney()
        }
    }

    /**
     * Posts one answer with retries through CallUtils.enqueueWithRetry. A success passes the
     * response data to the screen. An HTTP error passes the server's error code, or -1 when it
     * can't be read. errorCode is shared by the callbacks, so onDoneRetry tracks the last code
     * recorded in onResponse, or -1 if none arrived.
     */
    private fun sendAnswer(quizId: String, questionNumber: Number, choiceId: String) {
        val call = RestService.getInstance()
            .create(ProgramServiceInterface::class.java, 5)
            .answer(BodyAnswerRequest(quizId, questionNumber, choiceId))

        var errorCode = -1
        CallUtils.enqueueWithRetry(call, object : Callback<CoreAnswerModel> {
            override fun onResponse(call: Call<CoreAnswerModel>?, response: Response<CoreAnswerModel>?) {
                if (response != null && response.isSuccessful) {
                    response.body()?.data?.run {
                        screen.onAnswerSuccess(this)
                    }
                } else {
                    errorCode = response?.errorBody()?.toErrorData()?.code ?: -1

                    screen.onAnswerError(errorCode)
                }
            }

            override fun onFailure(call: Call<CoreAnswerModel>?, t: Throwable?) {
                screen.onAnswerError(-1)
                // Only the throwable's cause is tracked, so a failure without a cause tracks
                // nothing.
                t?.cause?.run {
                    trackingError(this.toString())
                }
            }
        }, object : RetryCallBack {
            override fun onDoneRetry(throwable: Throwable) {
                val data = mutableMapOf<String, Any>()
                data[LiveProgramConstant.Property.NUMBER] = questionNumber.toInt()
                data[LiveProgramConstant.Property.CHOICE_ID] = choiceId
                data[LiveProgramConstant.Property.ERROR_MESSAGE] = throwable.localizedMessage
                data[LiveProgramConstant.Property.ERROR_CODE] = errorCode
                LiveProgramAssistant.track(LiveProgramConstant.Event.ANSWER_ERROR, data, true)
            }
        })
    }


    /**
     * Chat
     */
    override fun getChat() {
        // Passes the stored history, newest first, to the screen.
        screen.onInitChat(messageList)
    }

    /**
     * Newlines are removed and the ends trimmed before any check. Admins skip every check. Other
     * users get a toast for repeating their last sent message or for going over 50 characters. A
     * message that contains the referral code, or whose name plus text holds a listed rude word,
     * is added locally and never sent. Sending "hello" twice in a row shows the repeat toast the
     * second time, provided the first was actually sent.
     */
    override fun sendMessage(context: Context, message: String) {
        val msgText = message.replace("\n", "").trim()

        if (user.isAdmin) {
            fireMessage(msgText)
        } else if (lastSendMessage == msgText) {
            screen.showToast(context.getString(R.string.Live_ChatRepeat_Text))

        } else if (msgText.length > 50) {
            screen.showToast(context.getString(R.string.Live_ChatLimited_Text))
        } else if (message.contains(user.referralCode)) {
            showLocalChat(msgText)
        } else if (isHaveRudeWord(context, user.name + msgText)) {
            showLocalChat(msgText)
        } else {
            fireMessage(msgText)
        }
    }

    /**
     * Records the text for the repeat check, tracks it and shows it locally before posting. Both
     * callbacks ignore the outcome, so a failed send still appears in the local chat.
     */
    private fun fireMessage(msgText: String) {
        lastSendMessage = msgText

        trackMessageSend()
        addMessage(Message(msgText, user.userId, user.profileUrl, user.name, true, user.isAdmin, user.level))

        RestService.getInstance()
            .create(ProgramServiceInterface::class.java)
            .sendMessage(
                BodyMessageRequest(
                    liveQuizData.id,
                    user.userId,
                    user.profileUrl,
                    user.name,
                    msgText,
                    user.isAdmin,
                    user.level.name
                )
            )
            .enqueue(object : Callback<CoreDefaultModel> {
                override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
                }

                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                }
            })
    }

    private fun trackMessageSend() {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track("Chat message sent", trackingData)

    }

    private fun showLocalChat(msgText: String) {
        addMessage(Message(msgText, user.userId, user.profileUrl, user.name, true, user.isAdmin, user.level))
    }

    /**
     * Spaces and dots are removed from name plus text, so "b a.d" matches a listed "bad". Matching
     * is a case-sensitive substring test, so a listed word inside a longer word also matches.
     */
    private fun isHaveRudeWord(context: Context, message: String): Boolean {
        try {
            val rudeList = context.resources.getStringArray(R.array.rude_list).toList()
            val compactMessage = message.replace(" ", "").replace(".", "")
            return rudeList.any { compactMessage.contains(it) }
        } catch (e: Exception) {
            // The message is treated as rude when the word list can't be checked
            return true
        }
    }


    /**
     * Util
     */
    override fun captureScreen(rootView: View, dialogView: View?) {
        // Hides the keyboard, then captures 500 ms later through a Handler on the calling thread's
        // looper. The root view is drawn into an ARGB bitmap. With a dialog view, the capture is
        // dimmed with black at alpha 80 and the dialog drawn centred: a root of 1080×1920 with a
        // 900×1200 dialog gives left 90 and top 360. Both bitmaps are recycled right after
        // shareScreenshot returns, so the screen must finish with the bitmap inside that call.
        screen.hideKeyboard()
        Handler().postDelayed({
            try {


                val viewWidth = rootView.width
                val viewHeight = rootView.height
                val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                rootView.draw(canvas)
                var overlayBitmap: Bitmap? = null
                dialogView?.let {
                    val overlayWidth = it.width
                    val overlayHeight = it.height
                    overlayBitmap = Bitmap.createBitmap(overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888)
                    val overlayCanvas = Canvas(overlayBitmap!!)
                    it.draw(overlayCanvas)

                    canvas.drawColor(Color.argb(80, 0, 0, 0))

                    val left = (viewWidth - overlayWidth) * 0.5f
                    val top = (viewHeight - overlayHeight) * 0.5f
                    canvas.drawBitmap(overlayBitmap!!, left, top, null)

                    // A dialog overlay is tracked as sharing from the eliminated result; no dialog
                    // is tracked as sharing from the winner result.
                    trackShareFrom("Eliminated")
                } ?: run {
                    trackShareFrom("Winner")
                }

                screen.shareScreenshot(bitmap)

                bitmap.recycle()
                overlayBitmap?.recycle()

            } catch (e: Exception) {

                e.printStackTrace()
                screen.showCaptureScreenError()
            }
        }, 500)
    }

    /**
     * Adds one extra life locally and shows the count with animation; no server call is made here.
     */
    override fun fulfillExtraLife() {
        LiveProgramAssistant.extraLife += 1
        showExtraLife(true)
    }

    override fun disableRateUsDialog(context: Context) {
        // Stores false for the rate-us preference, so the dialog isn't offered again.
        SharePrefs.setPreference(context, "allowShowRateUsDialogKey", false)
    }

    override fun trackRateUs(stars: Int) {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Stars"] = stars
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track("Rate us", trackingData)

    }

    override fun trackRateUsLater() {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track("Rate later", trackingData)
    }

    /**
     * If a choice is marked, the listener is told, the choice is recorded on the matching
     * surveyList entry and the answer is sent with retries. The survey is dismissed 3000 ms later
     * whether or not a choice was marked, because the timer starts outside the answer branch. Its
     * ticks every 1000 ms do nothing.
     */
    override fun answerSurvey(survey: Survey) {
        val service = RestService.getInstance()
            .create(ProgramServiceInterface::class.java, 5)

        val answerChoice = survey.choices.find { it.isAnswer }

        answerChoice?.also {
            eventSubscribe?.onSurveyAnswered(survey.askId, answerChoice.id)
            val matchedLiveSurvey = LiveProgramAssistant.surveyList.find {
                survey.askId == it.id
            }
            matchedLiveSurvey?.answeredChoiceId = answerChoice.id

            val call = service.sendSurvey(BodySurveyRequest(survey.surveyId, answerChoice.id, survey.extraLifeGiven))
            CallUtils.enqueueWithRetry(call, object : Callback<CoreDefaultModel> {
                override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
                }

                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                    t?.cause?.run {
                        trackingError(this.toString())
                    }
                }
            })
        }

        object : CountDownTimer(3000L, 1000L) {
            override fun onFinish() {
                screen.dismissSurvey()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()

    }

    /**
     * An extraLifePermitTill of 0 means no question allows an extra life, so the counter is
     * hidden.
     */
    override fun checkShowExtraLife() {
        if (liveQuizData.extraLifePermitTill.toInt() == 0) {
            screen.hideExtraLife()
        }
    }

    /**
     * Reports the earned extra lives to the server with retries, tracking only a failure's cause.
     * The local extraLife isn't changed here.
     */
    private fun claimExtraLife(extraLifeGiven: Int) {
        val call = RestService.getInstance()
            .create(ProgramServiceInterface::class.java, 5)
            .claimExtraLife(BodyClaimExtraLifeRequest(liveQuizData.id, extraLifeGiven))
        CallUtils.enqueueWithRetry(call, object : Callback<CoreDefaultModel> {
            override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
            }

            override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                t?.cause?.run {
                    trackingError(this.toString())
                }
            }
        })
    }

    /**
     * For survey
     */
    interface EventSubscribe {
        /**
         * Set through eventSubscribe. onSurveyAsked and onSurveyResult are called alongside the
         * screen, and onSurveyAnswered is called from answerSurvey before the request is sent.
         */
        fun onSurveyAsked(survey: Survey)
        fun onSurveyAnswered(askId: String, choiceId: String)
        fun onSurveyResult(survey: SurveyResult)
    }


    /**
     * Tracking
     */
    override fun track(eventName: String) {

        // The ping in these properties is the last shown value, which stays at maxPing after a
        // connection error until a new ping arrives.
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Quiz at"] = liveQuizData.standbyAt
        trackingData["Question number"] = latestQuestionNumber
        trackingData["Ping"] = ping
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track(eventName, trackingData)
    }

    /**
     * Like track, but with only the quiz time and ping, for events not tied to a question.
     */
    override fun trackWithoutQuestionNumber(eventName: String) {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Quiz at"] = liveQuizData.standbyAt
        trackingData["Ping"] = ping
        EventTracking.track(eventName, trackingData)
    }

    /**
     * Called from spentExtraLife before the local counter decreases.
     */
    private fun trackExtraLife() {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Quiz at"] = liveQuizData.standbyAt
        trackingData["Question number"] = latestQuestionNumber
        trackingData["Helper"] = "Extra Life"
        trackingData["Ping"] = ping
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track("Life hack", trackingData)
    }

    override fun trackJoinGame() {
        val eventName = "Join a game"
        val trackingData = mutableMapOf<String, Any>()
        // Reports the quiz's own isAnswerAllowed, not the session flag on LiveProgramAssistant
        // that missed questions turn off.
        trackingData["Is answer allowed"] = liveQuizData.isAnswerAllowed
        trackingData["Quiz at"] = liveQuizData.standbyAt
        trackingData["Ping"] = ping
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track(eventName, trackingData)
    }

    override fun trackingError(errorMessage: String) {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Error message"] = errorMessage
        trackingData["Ping"] = ping
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track("Something went wrong", trackingData)
    }

    override fun trackFinish() {
        // FINISH is tracked with the current ISO time before submit runs, so it is included in
        // what is submitted.
        val eventName = LiveProgramConstant.Event.FINISH
        val utcNowText = getCurrentISODate()
        LiveProgramAssistant.track(eventName, LiveProgramConstant.Property.EVENT_AT, utcNowText)
        LiveProgramAssistant.submit()
    }

    override fun trackDismiss(eventName: String) {
    }

    private fun trackSurvey(eventName: String, choiceText: String, majorityChoiceText: String) {
        val trackingData = mutableMapOf<String, Any>()
        trackingData["Quiz at"] = liveQuizData.standbyAt
        trackingData["Question number"] = latestQuestionNumber
        trackingData["Ping"] = ping
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        trackingData["Choice text"] = choiceText
        trackingData["Answer result"] = majorityChoiceText
        EventTracking.track(eventName, trackingData)
    }

    private fun trackingKickFromGame(reason: String) {
        val trackingData = mutableMapOf<String, Any>()
        // Used for a duplicated login and for every connection error, with the event name as the
        // reason.
        trackingData["Reason"] = reason
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)
        EventTracking.track("Kicked from game", trackingData)
    }

    private fun trackSolution(quizResult: QuizResult) {
        val questionNumber = quizResult.number.toInt()
        LiveProgramAssistant.track(
            LiveProgramConstant.Event.SOLUTION,
            LiveProgramConstant.Property.NUMBER,
            questionNumber,
            true
        )
    }

    private fun trackAnswer(quizNumber: Int, answer: LiveProgramConstant.Answer) {
        val data = mutableMapOf<String, Any>()
        data[LiveProgramConstant.Property.NUMBER] = quizNumber
        data[LiveProgramConstant.Property.RESULT] = answer
        LiveProgramAssistant.track(LiveProgramConstant.Event.ANSWER, data, true)
    }

    private fun trackShareFrom(typeText: String) {
        val eventName = "Share Facebook"
        val trackingData = mutableMapOf<String, Any>()

        // typeText comes from captureScreen: Eliminated when a dialog overlay was drawn, Winner
        // otherwise.
        trackingData["Share from"] = typeText
        trackingData["Game Id"] = liveQuizData.id
        trackingData["Game Format"] = LiveMode.getStringFromEnum(liveQuizData.quizType)

        EventTracking.track(eventName, trackingData)
    }


    /**
     * Video
     */
    override fun getVideoSource(context: Context): MediaSource? {
        // The type is inferred from the last path segment, so a URL ending in .m3u8 becomes an HLS
        // source. Otherwise, any URL containing "rtmp" gets an RTMP extractor source, and anything
        // else returns null.
        var mediaSource: MediaSource? = null

        val uri = Uri.parse(liveQuizData.liveUrl)
        val type = Util.inferContentType(uri.lastPathSegment)
        when (type) {
            C.TYPE_HLS -> mediaSource = getHLSMediaSource(context, uri)
            else -> {
                when (liveQuizData.liveUrl.contains("rtmp")) {
                    true -> mediaSource = getRtmpMediaSource(uri)
                    false -> Unit
                }
            }
        }

        return mediaSource
    }

    private fun getHLSMediaSource(context: Context, uri: Uri): MediaSource {
        // A new bandwidth meter is made on each call, and the user agent is built from the app
        // name.
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)),
                DefaultBandwidthMeter())
        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    private fun getRtmpMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = RtmpDataSourceFactory()
        val extractorsFactory = DefaultExtractorsFactory()
        // Passes a null handler and null listener, so no load events are reported.
        return ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null)
    }


    /**
     * Ping
     */
    override fun startRandomPing() {
        // Initial ping from 55 to 79, since nextInt(25) gives 0 to 24, which is always shown in
        // the low band.
        ping = Random().nextInt(25) + 55
        notifyPing()
    }

    /**
     * Shows ping in three bands: 300 and up as high, capped at maxPing, 150 to 299 as normal, and
     * below 150 as low; a ping of 1200 shows as high 999. While stopPingHandler is true nothing
     * runs, including the pingLifeCount update. The third consecutive reading at maxPing shows the
     * video error view, and each further one shows it again.
     */
    private fun notifyPing() {
        if (!stopPingHandler) {
            when {
                ping >= 300 -> {
                    val cappedPing = if (ping > maxPing) maxPing else ping
                    screen.showPingHigh(cappedPing)
                }

                ping >= 150 -> {
                    screen.showPingNormal(ping)
                }

                else -> {
                    screen.showPingLow(ping)
                }
            }

            if (ping >= maxPing) {
                pingLifeCount++
                if (pingLifeCount >= 3) screen.showVideoErrorView()
            } else {
                pingLifeCount = 0
            }
        }
    }

    /**
     * The newest message goes first. When an insert brings the list to 150, the last 50, which are
     * the oldest, are removed: 149 entries plus one gives 150, trimmed to 100. isTruncate tells
     * the screen that entries were dropped.
     */
    private fun addMessage(message: Message) {
        var isTruncate = false
        messageList.add(0, message)

        if (messageList.size >= 150) {
            messageList.subList(messageList.size - 50, messageList.size).clear()
            isTruncate = true
        }
        screen.onRefreshChat(isTruncate)
    }

    private fun showExtraLife(withAnimation: Boolean) {
        var extraLifeText = LiveProgramAssistant.extraLife.toString()
        // Negative counts are displayed as "0".
        if (LiveProgramAssistant.extraLife < 0) extraLifeText = "0"

        screen.onShowExtraLife(withAnimation, extraLifeText)
    }

    private fun saveQuiz(quiz: Quiz) {
        // Keyed by quiz id, so a repeated id overwrites its entry and the size stays equal to the
        // number of distinct questions, which the sequence checks rely on.
        LiveProgramAssistant.quizMap.put(quiz.id, quiz)
    }

    private fun prepareQuizResult(quizResult: QuizResult) {
        // Matches quiz choices to result choices by index and sets each one's display state. A
        // timeout means no choice was selected. Percentages have a floor of 5: 3 of 100
        // respondents gives 3, shown as 5, and a zero total gives NaN, which toInt turns into 0
        // and then 5. A question missing from quizMap, such as one asked before the user joined,
        // only gets percentages.
        LiveProgramAssistant.quizMap[quizResult.id]?.also { quiz ->

            val isTimeout = quiz.choices
                .filter { it.state == ChoiceState.SELECTED }
                .isEmpty()

            quiz.choices.forEachIndexed { index, choice ->
                val resultChoice = quizResult.choices[index]
                val percent = (100.0 * resultChoice.numberOfRespondents.toFloat()) / quizResult.totalRespondents.toFloat()
                resultChoice.percent = percent.toInt().takeIf { it >= 5 } ?: 5
                when (choice.state) {
                    ChoiceState.SELECTED -> {
                        // A selected choice shows as CORRECT, as EXTRA_LIFE if the user was saved
                        // by an extra life, or otherwise as INCORRECT, and the overall result
                        // follows it.
                        if (resultChoice.isCorrectAnswer) {
                            resultChoice.state = ChoiceResultState.CORRECT
                            quizResult.selectedChoiceState = ChoiceResultState.CORRECT
                        } else {
                            if (quiz.spentExtraLife) {
                                resultChoice.state = ChoiceResultState.EXTRA_LIFE
                                quizResult.selectedChoiceState = ChoiceResultState.EXTRA_LIFE
                            } else {
                                resultChoice.state = ChoiceResultState.INCORRECT
                                quizResult.selectedChoiceState = ChoiceResultState.INCORRECT
                            }
                        }
                    }

                    ChoiceState.UNSELECTED -> {
                        if (resultChoice.isCorrectAnswer) {
                            if (quiz.spentExtraLife) {
                                // When an extra life was spent, a timeout marks the correct choice
                                // as EXTRA_LIFE. A wrong pick marks it CORRECT while the overall
                                // result is EXTRA_LIFE.
                                if (isTimeout) {
                                    resultChoice.state = ChoiceResultState.EXTRA_LIFE
                                    quizResult.selectedChoiceState = ChoiceResultState.EXTRA_LIFE
                                } else {

                                    resultChoice.state = ChoiceResultState.CORRECT
                                    quizResult.selectedChoiceState = ChoiceResultState.EXTRA_LIFE
                                }
                            } else {
                                // Without an extra life, on the elimination question the correct
                                // choice gets NONE and the overall result is MISSED after a
                                // timeout or INCORRECT after a wrong pick. On other questions the
                                // overall result is NONE.
                                if (LiveProgramAssistant.isOverAtQuizNumber == quizResult.number.toInt()) {
                                    resultChoice.state = ChoiceResultState.NONE
                                    if (isTimeout) {
                                        quizResult.selectedChoiceState = ChoiceResultState.MISSED
                                    } else {

                                        quizResult.selectedChoiceState = ChoiceResultState.INCORRECT
                                    }
                                } else {
                                    quizResult.selectedChoiceState = ChoiceResultState.NONE
                                }
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        } ?: run {
            for (i in 0 until quizResult.choices.size) {
                val choice = quizResult.choices[i]
                val percent = (100.0 * choice.numberOfRespondents.toFloat()) / quizResult.totalRespondents.toFloat()
                choice.percent = percent.toInt().takeIf { it >= 5 } ?: 5
            }
        }
    }
}
