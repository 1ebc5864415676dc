/*
 * Covers the standby screen, which shows the signed-in profile and the next quiz from the stub
 * server and leads into joining it. Tests shape the stub's state with quiz() or StubServer.control
 * before start. Several later change that state and pause then resume the controller, so the
 * screen reloads. Since the work is asynchronous, checks poll with waitUntil: dialogs by type
 * until shown, next screens until Robolectric records an intent, labels until filled. The tests
 * also cover sign-out paths, the join flow and its checks, streak handling, a pending level-up and
 * the resending of cached journeys.
 */
package me.obviza.studios.library.presenters.standby

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserLevelUpManager
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.entites.Journey
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.LiveProgramJourneyData
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant
import me.obviza.studios.library.presenters.live.mode.original.LiveOriginalProgramActivity
import me.obviza.studios.library.presenters.login.LoginActivity
import me.obviza.studios.library.serverUser
import me.obviza.studios.library.signIn
import me.obviza.studios.library.presenters.standby.allowextralife.ConfirmAllowExtraLifeDialogFragment
import me.obviza.studios.library.presenters.standby.fullfillextralife.FulfillExtraLifeInfoDialogFragment
import me.obviza.studios.library.presenters.standby.levelup.LevelUpActivity
import me.obviza.studios.library.presenters.standby.notallowextralife.NotAllowExtraLifeInfoDialogFragment
import me.obviza.studios.library.presenters.standby.streaktransform.TransformStreakDialogFragment
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.widgets.CustomLoadingProgress
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StandbyActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    /**
     * Kept so tests can drive the lifecycle after start; it is only set once start() has run.
     */
    private lateinit var controller: ActivityController<StandbyActivity>

    private fun start(): StandbyActivity {
        controller = Robolectric.buildActivity(StandbyActivity::class.java).setup()
        return controller.get()
    }

    /**
     * Wraps the given fields in a quiz object and sends it as stub state; callers pass the inner
     * fields without braces, e.g. quiz(""""standby_in":60""").
     */
    private fun quiz(json: String) = StubServer.control("state", """{"quiz":{$json}}""")

    private fun StandbyActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun StandbyActivity.visibility(id: Int) = findViewById<View>(id).visibility

    /**
     * The reified type lets the filter find the fragment by class; polling waits until its dialog
     * is actually showing, not merely added.
     */
    private inline fun <reified T : DialogFragment> StandbyActivity.dialog(): T {
        waitUntil { supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.dialog?.isShowing == true }
        return supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /**
     * peek leaves the intent in place while polling; the pop afterwards returns it and clears it.
     */
    private fun StandbyActivity.nextScreen(): Intent {
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Tests that tap join wait for the ready panel first, since the join row sits in it.
     */
    private fun StandbyActivity.readyToJoin() {
        waitUntil { visibility(R.id.lnGameReady) == View.VISIBLE }
    }

    @Test
    fun showsTheProfileAndTheUpcomingQuizWithItsExtraLifeBanner() {
        val user = signIn(""""extra_life":4,"streak":2,"last_quiz_id":"q0"""")
        val activity = start()

        // Waiting for the reward label means the quiz reply has been applied before the other
        // labels are read.
        waitUntil { activity.text(R.id.tvUpcomingTotalReward).isNotEmpty() }
        assertEquals(user.name, activity.text(R.id.tvName))
        assertEquals("4", activity.text(R.id.tvExtraLife))
        assertEquals("3", activity.text(R.id.tvRank))
        assertEquals("฿10,000", activity.text(R.id.tvUpcomingTotalReward))
        assertEquals("Host", activity.text(R.id.tvHost))
        assertEquals(activity.getString(R.string.Standby_BeginsIn_Text), activity.text(R.id.tvGameStartDate))
        assertEquals(activity.getString(R.string.Standby_HeartRefill_Button, 2), activity.text(R.id.tvGameMaxExtraLife))
        // streak 2 in the signed-in user must pick the matching streak drawable.
        assertEquals(R.drawable.ic_streak_2, shadowOf(activity.findViewById<ImageView>(R.id.ivStreak).drawable).createdFromResId)
        assertEquals("1", activity.text(R.id.tvNextBonusLife))
        // The tip is picked from the array, so only membership is checked.
        assertTrue(activity.resources.getStringArray(R.array.TipsList).contains(activity.text(R.id.tvTips)))

        activity.findViewById<View>(R.id.lnMaxExtraLife).performClick()
        val info = activity.dialog<FulfillExtraLifeInfoDialogFragment>()
        assertEquals(activity.getString(R.string.FulfillExtraLifeInfo_TitleOther_Text, 2),
            info.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun aQuizWithoutExtraLivesShowsTheNotAllowedBanner() {
        signIn()
        // A permit of 0 must swap the banner for the not-allowed text and hide the host row.
        quiz(""""extra_life_permit_till":0""")
        val activity = start()

        waitUntil { activity.visibility(R.id.lnMaxExtraLife) == View.VISIBLE }
        assertEquals(activity.getString(R.string.Standby_HeartNotAllow_Button), activity.text(R.id.tvGameMaxExtraLife))
        assertEquals(View.GONE, activity.visibility(R.id.lnHost))
        activity.findViewById<View>(R.id.lnMaxExtraLife).performClick()
        activity.dialog<NotAllowExtraLifeInfoDialogFragment>()
    }

    @Test
    fun aQuizDaysAwayShowsItsDateAndNoJoinPanel() {
        signIn()
        // 3 * 24 * 3600 = 259200 seconds, three days ahead, far enough for a date instead of a
        // countdown.
        quiz(""""standby_in":${3 * 24 * 3600}""")
        val activity = start()

        // Only the year is compared, computed from the same three-day offset, so the check does
        // not rest on the rest of the label's format.
        val year = SimpleDateFormat("yyyy").format(Date(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L))
        waitUntil { activity.text(R.id.tvGameStartDate).contains(year) }
        assertEquals(View.VISIBLE, activity.visibility(R.id.lnGameWaiting))
        assertEquals(View.INVISIBLE, activity.visibility(R.id.lnGameReady))
    }

    @Test
    fun aNewCountDownRunsForTheNextQuizAfterTheLastOneEnded() {
        signIn()
        // standby_in 3 makes the quiz joinable almost at once; the wait below lets it run out.
        quiz(""""standby_in":3""")
        val activity = start()
        activity.readyToJoin()
        val end = System.currentTimeMillis() + 4000
        // Polls until four seconds of wall-clock time have passed, one more than standby_in.
        waitUntil { System.currentTimeMillis() > end }

        quiz(""""quiz_id":"q2","standby_in":600""")
        // Pausing then resuming makes the screen fetch the quiz again.
        controller.pause().resume()
        // 600 seconds counts down from 10:00, so a label starting "09:" proves the new countdown
        // is running.
        waitUntil { activity.text(R.id.tvGameStartTime).startsWith("09:") }
        assertEquals(View.INVISIBLE, activity.visibility(R.id.lnGameReady))
    }

    @Test
    fun aCountDownStoppedByAnErrorStartsAgainForTheNextQuiz() {
        signIn()
        quiz(""""standby_in":1800""")
        val activity = start()
        waitUntil { activity.text(R.id.tvGameStartTime).startsWith("29:") }
        // Posting "{}" returns the current state; its quiz object is kept to be served again
        // later.
        val next = JsonParser.parseString(StubServer.control("state", "{}")).asJsonObject["quiz"].asJsonObject
        // With no quiz the reload fails, stopping the countdown and showing the soon text.
        StubServer.control("state", """{"quiz":null}""")
        controller.pause().resume()
        waitUntil { activity.text(R.id.tvGameStartDate) == activity.getString(R.string.Standby_Soon_Text) }

        // standby_at is dropped so that standby_in alone sets the start, giving the "09:"
        // countdown again.
        next.remove("standby_at")
        next.addProperty("standby_in", 600)
        StubServer.control("state", """{"quiz":$next}""")
        controller.pause().resume()
        waitUntil { activity.text(R.id.tvGameStartTime).startsWith("09:") }
    }

    /**
     * Scans every dialog Robolectric has shown for a loading progress still showing.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().filterIsInstance<CustomLoadingProgress>().any { it.isShowing }

    @Test
    fun aLoadingShownAndHiddenFromAnotherThreadEndsHidden() {
        signIn()
        val activity = start()
        waitUntil { activity.text(R.id.tvUpcomingTotalReward).isNotEmpty() }
        // show and hide are called from another thread and joined, then the main looper is idled
        // to run anything posted; the loading must end hidden.
        Thread { activity.showLoading(); activity.hideLoading() }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(loadingShown())
    }

    @Test
    fun aBrokenStreakIsResetOnTheServer() {
        // A last quiz id that is not the stub's previous quiz makes streak 3 count as broken.
        val user = signIn(""""streak":3,"last_quiz_id":"old"""")
        val activity = start()

        waitUntil { UserProfileManager.getUser()!!.streak == 0 }
        // The reset must reach the stub server's copy as well as the stored user.
        assertEquals(0, serverUser().get("streak").asInt)
        waitUntil { activity.text(R.id.tvUpcomingTotalReward).isNotEmpty() }
    }

    @Test
    fun anInactiveAccountIsSignedOutThroughItsDialog() {
        val user = signIn()
        // Marks this user inactive in the stub's users map, keyed by user id.
        StubServer.control("state", """{"users":{"${user.userId}":{"is_active":false}}}""")
        val activity = start()

        val dialog = activity.dialog<InactiveDialogFragment>()
        val button = dialog.requireView().findViewById<TextView>(R.id.tvButton)
        assertEquals(activity.getString(R.string.Common_Close_Text), button.text.toString())
        button.performClick()
        assertEquals(LoginActivity::class.java.name, activity.nextScreen().component!!.className)
        // Closing the dialog must lead to login and clear the stored user.
        assertNull(UserProfileManager.getUser())
    }

    @Test
    fun anExpiredTokenSignsOut() {
        val user = signIn()
        // The stub now expects another token, so the stored one is rejected when the screen loads.
        StubServer.control("state", """{"users":{"${user.userId}":{"access_token":"other"}}}""")
        val activity = start()

        assertEquals(LoginActivity::class.java.name, activity.nextScreen().component!!.className)
        assertNull(UserProfileManager.getUser())
    }

    @Test
    fun joiningAsksAboutExtraLivesThenStartsTheLiveScreenOfTheQuizWithTheJoinsData() {
        signIn()
        quiz(""""standby_in":60""")
        val activity = start()
        activity.readyToJoin()

        activity.findViewById<View>(R.id.lnJoinGame).performClick()
        val ask = activity.dialog<ConfirmAllowExtraLifeDialogFragment>().requireView()
        // A player with no extra lives left is asked to play without them.
        assertEquals(activity.getString(R.string.confirm_extra_life_desc_2), ask.findViewById<TextView>(R.id.tvDesc).text.toString())
        // 3 here matches the quiz's maxExtraLife checked below.
        assertEquals(activity.getString(R.string.confirm_extra_life_yes, 3), ask.findViewById<TextView>(R.id.tvAllow).text.toString())
        // Nothing starts until the question is answered.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        ask.findViewById<View>(R.id.tvAllow).performClick()
        val intent = activity.nextScreen()
        // The answer must be logged under the EventTracking tag with Willing=true.
        assertTrue(ShadowLog.getLogsForTag("EventTracking").any { it.msg.startsWith("Ask extra life usage permission") && "Willing=true" in it.msg })
        assertEquals(LiveOriginalProgramActivity::class.java.name, intent.component!!.className)
        // The flags must equal reorder-to-front exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.flags)
        val joined = intent.getSerializableExtra("quizDataExtra") as UpcomingQuiz
        assertEquals("q1", joined.id)
        assertTrue(joined.liveUrl.endsWith("/stub/live.m3u8"))
        assertTrue(joined.isAnswerAllowed)
        assertEquals(3, joined.maxExtraLife)
        assertEquals(10000, joined.amount.toInt())
        assertTrue(joined.isAllowExtraLife)
    }

    @Test
    fun aRudeNameIsStoppedBeforeJoining() {
        // The name is checked at join time, and a rude one must stop the join with a dialog.
        signIn(""""name":"Stupid Joe"""")
        quiz(""""standby_in":60""")
        val activity = start()
        activity.readyToJoin()

        activity.findViewById<View>(R.id.lnJoinGame).performClick()
        val dialog = activity.dialog<RudeNameDialogFragment>()
        assertEquals(activity.getString(R.string.Standby_RudeName_Alert),
            dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun aFailedNameCheckEndsTheJoinWithAnError() {
        val user = signIn()
        quiz(""""standby_in":60""")
        val activity = start()
        activity.readyToJoin()

        // The token changes only after the screen is ready, so the name check at join is what
        // fails.
        StubServer.control("state", """{"users":{"${user.userId}":{"access_token":"other"}}}""")
        activity.findViewById<View>(R.id.lnJoinGame).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.Common_TechnicalError_Alert) }
        // The loading shown for the check must be hidden again after the error.
        assertFalse(loadingShown())
    }

    @Test
    fun aQuizNoLongerLiveAtJoinReloadsTheUpcomingQuiz() {
        signIn()
        quiz(""""standby_in":60""")
        val activity = start()
        activity.readyToJoin()

        // The stub now serves another quiz two hours away; joining must reload it, so the reward
        // label becomes ฿500 and no screen starts.
        quiz(""""quiz_id":"q2","amount":500,"standby_in":7200""")
        activity.findViewById<View>(R.id.lnJoinGame).performClick()
        waitUntil { activity.text(R.id.tvUpcomingTotalReward) == "฿500" }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun aStreakIsTransformedOnConfirmAndTheLevelUpShown() {
        // exp_point -1 with streak 20 brings up the transform dialog on start.
        val user = signIn(""""exp_point":-1,"streak":20,"last_quiz_id":"q0"""")
        val activity = start()

        val dialog = activity.dialog<TransformStreakDialogFragment>()
        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.StreakTransform_TransformStreakInput_Text, 20),
            view.findViewById<TextView>(R.id.tvPreStreak).text.toString())
        assertEquals(activity.getString(R.string.StreakTransform_TransformStreakOutput_Text, 20, 20),
            view.findViewById<TextView>(R.id.tvPostStreak).text.toString())
        view.findViewById<View>(R.id.tvConfirm).performClick()

        val intent = activity.nextScreen()
        assertEquals(LevelUpActivity::class.java.name, intent.component!!.className)
        assertEquals("BACHELOR", (intent.getSerializableExtra("levelUpData") as LevelUpData).level)
        // After confirming, the server's exp_point must equal the former streak of 20, and the
        // stored user must follow.
        assertEquals(20, serverUser().get("exp_point").asInt)
        waitUntil { UserProfileManager.getUser()!!.expPoint == 20 }
    }

    @Test
    fun aPendingLevelUpIsShownOnce() {
        signIn()
        // A level-up saved before start must open the level-up screen at once.
        UserLevelUpManager.save(LevelUpData("MASTER2", 2))
        val activity = start()

        val intent = activity.nextScreen()
        assertEquals(LevelUpActivity::class.java.name, intent.component!!.className)
        assertEquals(LevelUpData("MASTER2", 2), intent.getSerializableExtra("levelUpData"))
        // It is cleared after being shown, so it will not show again.
        assertNull(UserLevelUpManager.get())
    }

    @Test
    fun cachedJourneysOfOtherQuizzesAreResent() {
        val user = signIn()
        // The journey cache is the one the live screen writes to.
        val cache = LiveProgramAssistant.liveJourneyPrefManager
        for (id in listOf("q0", "q1")) {
            // One journey is cached for each of q0 and q1.
            cache.save(LiveProgramJourneyData(1, 1, hashMapOf(), setOf(), 0, id,
                Journey(user.userId, id, mutableListOf(), true, 3), spentExtraLife = 0, maxSpentExtraLife = 1, wasJoinBeforeStart = false))
        }
        start()

        // q0 must be sent and dropped from the cache, while q1 stays.
        waitUntil { cache.journeyMap.keys == setOf("q1") }
        // The stub's state lists the journeys it received; exactly one, for q0.
        val sent = com.google.gson.JsonParser.parseString(StubServer.control("state", "{}")).asJsonObject.getAsJsonArray("journeys")
        assertEquals(1, sent.size())
        assertEquals("q0", sent[0].asJsonObject.get("quiz_id").asString)
    }
}
