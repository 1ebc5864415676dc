/*
 * Drives the live quiz screen under Robolectric against a stub server. Each test signs in, joins
 * the show, pushes show steps from the server side with show(...), and checks what the screen
 * renders and what showState() or the server state records. The private extension helpers wrap the
 * recurring moves: wait for a given fragment in the quiz container, tap a choice, and read the
 * result banner and the row count. A question's result only appears once dismiss and answered have
 * been pushed after it, so tests push steps in that order. tearDown closes the live session after
 * every test.
 */
package me.obviza.studios.library.presenters.live.base

import me.obviza.studios.library.signIn
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserLevelUpManager
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.presenters.live.base.quiz.QuizFragment
import me.obviza.studios.library.presenters.live.base.result.QuizResultFragment
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveShowTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    @After
    fun tearDown() = closeLive()

    /** Asks the next question; returns the texts of its correct and of a wrong choice. */
    private fun ask(): Pair<String, String> {
        // show("question") returns JSON text whose first array element is the pushed question: the
        // correct choice's id under "correct" and the choice objects under payload.choices.
        val sent = JsonParser.parseString(show("question")).asJsonArray[0].asJsonObject
        val correct = sent["correct"].asString
        val choices = sent["payload"].asJsonObject["choices"].asJsonArray.map { it.asJsonObject }
        // Both lookups match on choice_id. The first choice whose id equals the correct one gives
        // the right answer's text, and the first choice with any other id gives a wrong one. first
        // throws NoSuchElementException when nothing matches, so a question with a single choice
        // fails on the second lookup.
        return choices.first { it["choice_id"].asString == correct }["answer"].asString to choices.first { it["choice_id"].asString != correct }["answer"].asString
    }

    private fun LiveProgramActivity.tapChoice(text: String) {
        // The fragment type is checked along with the text because the result fragment also shows
        // the choice texts, and a tap there would not answer anything.
        waitUntil { supportFragmentManager.findFragmentById(R.id.flQuizContainer) is QuizFragment && shown(R.id.flQuizContainer)?.withText(text) != null }
        shown(R.id.flQuizContainer)!!.withText(text)!!.performClick()
    }

    /** Waits for the question's result; returns its banner and the respondents shown on the row of [choice]. */
    private fun LiveProgramActivity.result(choice: String): Pair<String, String> {
        // This waits for the same choice text as tapChoice, but only once the container holds the
        // result fragment rather than the question.
        waitUntil { supportFragmentManager.findFragmentById(R.id.flQuizContainer) is QuizResultFragment && shown(R.id.flQuizContainer)?.withText(choice) != null }
        // The walk climbs from the choice's text view through its parents to the first ancestor
        // that contains a tvAmount, and that ancestor is taken as the choice's row. The sequence
        // ends when a parent is not a View, and first then throws.
        val row = generateSequence(shown(R.id.flQuizContainer)!!.withText(choice)) { it.parent as? View }.first { it.findViewById<View>(R.id.tvAmount) != null }
        // The banner is read from the container as a whole, while the respondent count comes only
        // from the matched row.
        return shown(R.id.flQuizContainer)!!.findViewById<TextView>(R.id.tvSelectedStatus).text.toString() to row.findViewById<TextView>(R.id.tvAmount).text.toString()
    }

    @Test
    fun aCorrectAnswerIsSentAndTheResultCountsIt() {
        signIn()
        val activity = joinLive().get()
        val (correct, _) = ask()
        activity.tapChoice(correct)
        // The server keys answers by question number, so "1" is the first question. Waiting for it
        // keeps the dismiss from racing the answer's request.
        waitUntil { showState()["answers"].asJsonObject.has("1") }
        // A step can be given as a raw JSON object instead of a name, here the answered step with
        // an extra flag.
        show("dismiss", """{"step":"answered","cipher":true}""")
        // The expected count of 1 on the correct row is this player's own answer.
        assertEquals(activity.getString(R.string.LiveQuizResult_Correct_Text) to "1", activity.result(correct))
    }

    @Test
    fun aMissedQuestionEliminatesAndLaterChoicesOnlyShowTheAlert() {
        signIn()
        val activity = joinLive().get()
        val (correct, _) = ask()
        // The question must be on screen before it is dismissed, or it would not count as missed.
        waitUntil { activity.shown(R.id.flQuizContainer) != null }
        show("dismiss")
        waitUntil { activity.shown(R.id.flQuizContainer) == null }
        show("answered")
        // With no answer sent, the banner reads Missed and the correct row shows 0 respondents.
        assertEquals(activity.getString(R.string.LiveQuizResult_Missed_Text) to "0", activity.result(correct))

        // Missing a question ends the play, so the end-of-play result dialog opens.
        val result = activity.dialog("LiveOriginalResultDialogFragment")
        assertEquals(" /12", result.findViewById<TextView>(R.id.tvTotalQuiz).text.toString())
        later(600) // the count and the bar play before the player taps on
        assertEquals("0", result.findViewById<TextView>(R.id.tvCorrectedAmount).text.toString())
        // Tapping continue must close the dialog before the next question is pushed.
        result.findViewById<View>(R.id.tvContinueGame).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LiveOriginalResultDialogFragment") == null }

        // An eliminated player's tap shows only the tvEliminated alert.
        activity.tapChoice(ask().first)
        val alert = activity.shown(R.id.flQuizContainer)!!.findViewById<View>(R.id.tvEliminated)
        waitUntil { alert.visibility == View.VISIBLE }
        // No answer is recorded for question 2.
        assertEquals(false, showState()["answers"].asJsonObject.has("2"))
    }

    /** Answers the next question wrong, which spends one of the player's two extra lives; returns the lives shown. */
    private fun LiveProgramActivity.spendAnExtraLife(userId: String): TextView {
        // The counter sits outside the quiz container, so this reference stays valid across
        // fragments and callers keep polling it.
        val lives = findViewById<TextView>(R.id.tvExtraLife)
        // Precondition: the counter reads 1 when this is called, and callers sign in with
        // extra_life set to 2.
        assertEquals("1", lives.text.toString())
        val (_, wrong) = ask()
        tapChoice(wrong)
        // The server's spent map gains the user's id once the life is used. The dismiss waits for
        // that.
        waitUntil { showState()["spent"].asJsonObject.has(userId) }
        // Several steps in one call are pushed in the order given.
        show("dismiss", "answered")
        // A wrong answer saved by a life gets the ExtraLife banner, with this player counted on
        // the wrong row.
        assertEquals(getString(R.string.LiveQuizResult_ExtraLife_Text) to "1", result(wrong))
        waitUntil { lives.text.toString() == "0" }
        return lives
    }

    @Test
    fun aWrongAnswerSpendsAnExtraLifeAndTheRefillGivesItBack() {
        // signIn takes a JSON fragment merged into the seeded user and returns that user, whose
        // userId keys the server maps.
        val user = signIn(""""extra_life":2""")
        val live = joinLive()
        val activity = live.get()
        val lives = activity.spendAnExtraLife(user.userId)
        // The player steps away before the refill is offered and finds it on return.
        live.pause().stop()
        // 3.1 s pass while the activity is stopped, so the refill offer arrives before the screen
        // returns.
        later(3_100)
        live.restart().resume()

        // Accepting the refill puts the counter back to 1.
        activity.dialog("FulfillExtraLifeDialogFragment").findViewById<View>(R.id.tvYes).performClick()
        waitUntil { lives.text.toString() == "1" }
        show("finish")
        // The server records the refill choice only after finish is pushed, hence the longer 8 s
        // wait.
        waitUntil(8_000) { "\"willing\":\"YES\"" in StubServer.control("state", "{}") }
    }

    @Test
    fun theRefillQuestionClosedByBackCountsAsMissed() {
        val user = signIn(""""extra_life":2""")
        val activity = joinLive().get()
        val lives = activity.spendAnExtraLife(user.userId)
        // This is called only to reach the dialog before pressing back. Its return value is not
        // used.
        activity.dialog("FulfillExtraLifeDialogFragment")
        (activity.supportFragmentManager.findFragmentByTag("FulfillExtraLifeDialogFragment") as DialogFragment).dialog!!.onBackPressed()
        // Six seconds give any refill time to land, and the counter must still read 0.
        later(6_000)
        assertEquals("0", lives.text.toString())
        show("finish")
        waitUntil(8_000) { "\"willing\":\"MISSED\"" in StubServer.control("state", "{}") }
    }

    @Test
    fun refusingExtraLivesAtStandbysJoinLetsAWrongAnswerEliminate() {
        // No level-up left pending by an earlier test (Standby would open it first).
        UserLevelUpManager.delete()
        val user = signIn(""""extra_life":2""")
        // A positive standby_in, unlike the -200 in joiningAfterTheStartOnlyWatches, means the
        // show has not started yet, so joinFromStandby can run.
        StubServer.control("state", """{"quiz":{"standby_in":60}}""")
        // joinFromStandby(allow = false) answers the extra-life question with no, and openLive
        // opens the live screen from that join.
        val activity = openLive(joinFromStandby(allow = false)).get()
        // The refusal is checked through the EventTracking log line.
        assertTrue(ShadowLog.getLogsForTag("EventTracking").any { it.msg.startsWith("Ask extra life usage permission") && "Willing=false" in it.msg })
        // Refusing shows 0 lives even though the user holds 2.
        assertEquals("0", activity.findViewById<TextView>(R.id.tvExtraLife).text.toString())
        val (_, wrong) = ask()
        activity.tapChoice(wrong)
        waitUntil { showState()["answers"].asJsonObject.has("1") }
        show("dismiss", "answered")
        assertEquals(activity.getString(R.string.LiveQuizResult_Wrong_Text) to "1", activity.result(wrong))
        // With lives refused, the wrong answer spends none and eliminates instead.
        assertEquals(false, showState()["spent"].asJsonObject.has(user.userId))
        show("finish")
        // The refusal reaches the server only after finish is pushed.
        waitUntil(8_000) { "\"is_allow_extra_life\":false" in StubServer.control("state", "{}") }
    }

    /** Misses the next question, which ends the play, and taps on while the result dialog [tag] still counts. */
    private fun LiveProgramActivity.tapOnDuringTheCount(tag: String) {
        // Only the pushed question matters here, so the returned texts are dropped.
        ask()
        // The question must be shown before dismiss so that it counts as missed.
        waitUntil { supportFragmentManager.findFragmentById(R.id.flQuizContainer) is QuizFragment }
        show("dismiss")
        waitUntil { shown(R.id.flQuizContainer) == null }
        show("answered")
        // Continue is tapped right away, without the later(600) that
        // aMissedQuestionEliminatesAndLaterChoicesOnlyShowTheAlert waits, so the tap lands while
        // the count still plays.
        dialog(tag).findViewById<View>(R.id.tvContinueGame).performClick()
        later(1_000)
        // One second later the dialog must be gone from the fragment manager.
        assertEquals(null, supportFragmentManager.findFragmentByTag(tag))
    }

    @Test
    fun theResultCanBeLeftWhileItsCountPlays() {
        signIn()
        val activity = joinLive().get()
        activity.tapChoice(ask().first)
        waitUntil { showState()["answers"].asJsonObject.has("1") }
        show("dismiss", "answered")
        // The first question was answered, so the miss in the helper happens on the second
        // question.
        activity.tapOnDuringTheCount("LiveOriginalResultDialogFragment")
    }

    @Test
    fun theLastManResultCanBeLeftWhileItsCountPlays() {
        signIn()
        // The LASTMAN quiz type swaps in the last-man result dialog, which is the tag the helper
        // waits on.
        StubServer.control("state", """{"quiz":{"quiz_type":"LASTMAN"}}""")
        joinLive().get().tapOnDuringTheCount("LiveLastManResultDialogFragment")
    }

    private fun LiveProgramActivity.chat(): View {
        // The chat page is found by the tag FragmentPagerAdapter gives its pages,
        // "android:switcher:<pager id>:<position>", so position 1 is the second page. Its view
        // exists only after the pager creates it, hence the wait.
        waitUntil { supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpChat}:1")?.view != null }
        return supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpChat}:1")!!.requireView()
    }

    /** Types and sends [text], past the chat's 2 s flood window. */
    private fun View.send(text: String) {
        // Every send waits first, so two sends in a row are always at least 2.1 s apart.
        later(2_100)
        findViewById<EditText>(R.id.etMessage).setText(text)
        findViewById<View>(R.id.tvSendMessage).performClick()
    }

    @Test
    fun chatShowsOthersMessagesAndSendsMine() {
        signIn()
        val chat = joinLive().get().chat()
        // The pushed chat step carries another player's message.
        show("chat")
        waitUntil { chat.withText("Good luck everyone!") != null }

        // The input row lnChat becomes visible only after ivChat is tapped.
        chat.findViewById<View>(R.id.ivChat).performClick()
        waitUntil { chat.findViewById<View>(R.id.lnChat).visibility == View.VISIBLE }
        chat.send("Hello quiz")
        // The server's message list must hold exactly this one message.
        waitUntil { showState()["messages"].toString() == "[\"Hello quiz\"]" }
        waitUntil { chat.withText("Hello quiz") != null }
    }

    @Test
    fun chatRefusesRepeatsAndLongTextAndKeepsTheOwnReferralCodeLocal() {
        val user = signIn()
        val activity = joinLive().get()
        val chat = activity.chat()
        chat.send("Hi")
        // The first "Hi" must be recorded before the repeat, so the repeat is judged against it.
        waitUntil { showState()["messages"].asJsonArray.size() == 1 }
        chat.send("Hi")
        // The same text sent again is refused with the repeat toast.
        assertEquals(activity.getString(R.string.Live_ChatRepeat_Text), ShadowToast.getTextOfLatestToast())
        // 51 characters is enough to trip the length check.
        chat.send("x".repeat(51))
        assertEquals(activity.getString(R.string.Live_ChatLimited_Text), ShadowToast.getTextOfLatestToast())
        // The player's own referral code still appears in the chat, while the server's count below
        // stays at 1, so that message was not sent.
        chat.send("code ${user.referralCode}")
        waitUntil { chat.withText("code ${user.referralCode}") != null }
        assertEquals(1, showState()["messages"].asJsonArray.size())
    }

    private fun LiveProgramActivity.tapSurveyChoice(text: String) {
        // Unlike tapChoice, no fragment type is checked. Only the text is waited for.
        waitUntil { shown(R.id.flQuizContainer)?.withText(text) != null }
        shown(R.id.flQuizContainer)!!.withText(text)!!.performClick()
    }

    /** Writes the shown fragment's arguments into a parcel, as the system does when it keeps the screen's state. */
    private fun LiveProgramActivity.keepShownState() = Parcel.obtain().run {
        // requireArguments throws when the fragment has none. writeBundle throws on any value that
        // cannot be written to a Parcel, which fails the test.
        writeBundle(supportFragmentManager.findFragmentById(R.id.flQuizContainer)!!.requireArguments())
        // Nothing is read back, so the parcel is recycled right away.
        recycle()
    }

    @Test
    fun aSurveyOpinionIsSentAndItsResultShowsThePercents() {
        signIn()
        val activity = joinLive().get()
        show("survey")
        activity.tapSurveyChoice("Summer")
        // The arguments are written while the survey itself is shown, and again below once the
        // survey result is shown.
        activity.keepShownState()
        waitUntil { "q1-s1-1" in showState()["opinions"].toString() }
        // The survey closes on its own within 5 s.
        waitUntil(5_000) { activity.shown(R.id.flQuizContainer) == null }

        show("survey_result")
        // With only this player's opinion counted, the shown percentage is 100.00%.
        waitUntil { activity.shown(R.id.flQuizContainer)?.withText("100.00%") != null }
        activity.keepShownState()
        // The total reads as the count followed by the persons text, with one space between them.
        assertEquals("1 " + activity.getString(R.string.LiveNewsResult_Persons_Text), activity.shown(R.id.flQuizContainer)!!.findViewById<TextView>(R.id.tvTotalPlayers).text.toString())
    }

    @Test
    fun aNewsPlayerInTheMajorityScoresClaimsTheWinAndSeesIt() {
        val user = signIn()
        // The NEWS quiz type makes the survey scored, with a GetScore banner and winners.
        StubServer.control("state", """{"quiz":{"quiz_type":"NEWS"}}""")
        val live = joinLive()
        val activity = live.get()
        show("survey")
        activity.tapSurveyChoice("Summer")
        waitUntil { "q1-s1-1" in showState()["opinions"].toString() }
        show("survey_result")
        waitUntil { activity.shown(R.id.flQuizContainer)?.withText("100.00%") != null }
        // "1/1" is passed as the format argument of the GetScore text.
        assertEquals(activity.getString(R.string.LiveNewsResult_GetScore_Text, "1/1"), activity.shown(R.id.flQuizContainer)!!.findViewById<TextView>(R.id.tvSelectedStatus).text.toString())
        waitUntil { user.userId in showState()["news_winners"].toString() }

        // The result comes while the player is in another app, and waits for their return.
        live.pause().stop()
        show("result")
        // The winner dialog's fragment is added even while the activity is stopped.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LiveNewsWinnerDialogFragment") != null }
        live.restart().resume()
        // After the return the dialog is shown with the win title.
        assertEquals(activity.getString(R.string.LiveNewsWinner_Win_Text), activity.dialog("LiveNewsWinnerDialogFragment").findViewById<TextView>(R.id.tvWinnerTitle).text.toString())
    }

    @Test
    fun anAppLinkBannerOpensItsUrlAndIsDismissed() {
        signIn()
        val activity = joinLive().get()
        // The banner is looked up once and then polled, which works because its visibility toggles
        // and the view is never replaced.
        val banner = activity.findViewById<View>(R.id.lnAppLink)
        show("app_link")
        waitUntil { banner.visibility == View.VISIBLE }
        assertEquals("Get the sponsor's app", activity.findViewById<TextView>(R.id.tvAppLinkDesc).text.toString())
        banner.performClick()
        // Clicking the banner starts an activity whose data is the link the app_link step carried.
        assertEquals("https://sponsor.example/app", shadowOf(activity).nextStartedActivity.dataString)
        // After a click the banner hides as INVISIBLE, not GONE.
        waitUntil { banner.visibility == View.INVISIBLE }

        show("app_link")
        waitUntil { banner.visibility == View.VISIBLE }
        // A second banner is hidden by the server's dismiss step, with no click.
        show("dismiss_app_link")
        waitUntil { banner.visibility == View.INVISIBLE }
    }

    /** Answers the show's one question right and plays its result. */
    private fun LiveProgramActivity.winTheShow() {
        tapChoice(ask().first)
        waitUntil { showState()["answers"].asJsonObject.has("1") }
        // The three steps are pushed in order after the answer is recorded.
        show("dismiss", "answered", "result")
    }

    @Test
    fun aWinnerSeesTheWinnersSharesAndIsAskedToRate() {
        val user = signIn()
        val activity = joinLive().get()
        activity.winTheShow()
        waitUntil { activity.shown(R.id.flWinnerContainer)?.withText(user.name) != null }
        // A delta of 0.0 demands an exact match of the user's total_rewards in the server state.
        assertEquals(10000.0, JsonParser.parseString(StubServer.control("state", "{}")).asJsonObject["users"].asJsonObject[user.userId].asJsonObject["total_rewards"].asDouble, 0.0)

        val share = activity.shown(R.id.flWinnerContainer)!!.findViewById<View>(R.id.tvShare)
        // The share button becomes visible only after a delay, so it is waited for before the
        // click.
        waitUntil { share.visibility == View.VISIBLE }
        share.performClick()
        // The share is detected through the ShareDialog log tag.
        waitUntil { ShadowLog.getLogsForTag("ShareDialog").isNotEmpty() }
        // After the share, a rate dialog must open.
        activity.dialog("RateUsDialogFragment")
    }

    @Test
    fun theLastManStandingGetsTheSingleWinnerScreen() {
        val user = signIn()
        StubServer.control("state", """{"quiz":{"quiz_type":"LASTMAN"}}""")
        val activity = joinLive().get()
        activity.winTheShow()
        // The LASTMAN type shows the single-winner screen, whose heading and tvName hold the one
        // winner.
        waitUntil { activity.shown(R.id.flWinnerContainer)?.withText("Congratulations to our winners!") != null }
        assertEquals(user.name, activity.shown(R.id.flWinnerContainer)!!.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun withoutWinnersTheTotalPrizeIsShown() {
        signIn()
        val activity = joinLive().get()
        // The question is pushed but never answered, so the result has no winners.
        show("question", "dismiss", "answered", "result")
        waitUntil { activity.shown(R.id.flWinnerContainer) != null }
        // The expected text is formatted with the same toDisplayDecimalPrize the app uses.
        assertEquals(10000.toDisplayDecimalPrize(), activity.shown(R.id.flWinnerContainer)!!.findViewById<TextView>(R.id.tvTotalPrize).text.toString())
    }

    @Test
    fun theFirstQuestionChecksTheStreakInAndKeepsTheLevelUpForStandby() {
        signIn(""""exp_point":19""")
        // Clearing any pending level-up makes the one read at the end come from this question.
        UserLevelUpManager.delete()
        joinLive()
        show("question")
        // The profile's lastQuizId changes to the question's id once the first question is checked
        // in.
        waitUntil { UserProfileManager.getUser()!!.lastQuizId == "q1" }
        assertEquals(1, UserProfileManager.getUser()!!.streak)
        // The level-up is kept stored, for Standby to show, instead of being shown here.
        assertEquals("BACHELOR", UserLevelUpManager.get()!!.level)
    }

    @Test
    fun joiningAfterTheStartOnlyWatches() {
        // A negative standby_in means the show has already started, so the join only watches.
        StubServer.control("state", """{"quiz":{"standby_in":-200}}""")
        signIn(""""extra_life":2""")
        val activity = joinLive().get()
        val spectator = activity.dialog("LiveSpectatorDialogFragment")
        assertEquals(activity.getString(R.string.Live_SpectatorDesc_Text), spectator.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Spectators see tvButton, and the extra-life counter is hidden with GONE.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvButton).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvExtraLife).visibility)
    }

    @Test
    fun aQuestionOutOfSequenceStopsThePlayWithTheNotContinueDialog() {
        signIn()
        val activity = joinLive().get()
        // A question numbered 2 arrives with no question 1 before it.
        show("""{"step":"question","number":2}""")
        activity.dialog("LiveNotContinueDialogFragment")
        // The choice is still tapped, but no answer for number 2 may reach the server.
        activity.tapChoice("Eight")
        later(500)
        assertEquals(false, showState()["answers"].asJsonObject.has("2"))
    }
}
