package me.obviza.studios.library.presenters.live.base

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.SocketService
import me.obviza.studios.library.component.serviceinterface.JoinProgramInterface
import me.obviza.studios.library.component.serviceinterface.UpcomingProgramInterface
import me.obviza.studios.library.entites.BodyJoinProgramRequest
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.presenters.standby.StandbyActivity
import me.obviza.studios.library.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Joins the server's quiz and opens its live screen the way Standby does: the join data with the six
 * fields of the upcoming quiz (StandbyPresenter.doJoin), through PageNavigator's intent, extra lives
 * allowed.
 */
fun joinLive(): ActivityController<out LiveProgramActivity> {
    val rest = RestService.getInstance()
    val upcoming = UpcomingQuiz.fromUpcomingQuizData(rest.create(UpcomingProgramInterface::class.java).getUpcomingPrograms().execute().body()!!.data!!.quiz)
    val joined = UpcomingQuiz.fromJoinProgramData(rest.create(JoinProgramInterface::class.java).joinProgram(BodyJoinProgramRequest(upcoming.id)).execute().body()!!.data!!)
    joined.maxExtraLife = upcoming.maxExtraLife
    joined.quizType = upcoming.quizType
    joined.amount = upcoming.amount
    joined.totalQuestion = upcoming.totalQuestion
    joined.isSpecial = upcoming.isSpecial
    joined.extraLifePermitTill = upcoming.extraLifePermitTill
    val standby = Robolectric.buildActivity(Activity::class.java).setup().get()
    PageNavigator.startLiveProgramActivity(standby, joined)
    return openLive(shadowOf(standby).nextStartedActivity)
}

/**
 * Opens Standby on the server's quiz, taps Join and answers the extra-life question with [allow];
 * returns the intent of the live screen that Standby starts.
 */
fun joinFromStandby(allow: Boolean): Intent {
    val standby = Robolectric.buildActivity(StandbyActivity::class.java).setup()
    val activity = standby.get()
    waitUntil { activity.findViewById<View>(R.id.lnGameReady).visibility == View.VISIBLE }
    activity.findViewById<View>(R.id.lnJoinGame).performClick()
    val tag = "ConfirmAllowExtraLifeDialogFragment"
    waitUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
    activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(if (allow) R.id.tvAllow else R.id.tvNotAllow).performClick()
    waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(standby.pause().stop().get()).nextStartedActivity
}

/** Opens the live screen that [intent] starts and waits for its socket registration. */
fun openLive(intent: Intent): ActivityController<out LiveProgramActivity> {
    // Frames run as the test's clock moves: otherwise one idle plays the quiz's 11 s ring animation
    // through, moving the clock past the question's count-down.
    ShadowChoreographer.setPaused(true)
    LiveProgramAssistant.reset()
    @Suppress("UNCHECKED_CAST")
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<LiveProgramActivity>, intent).setup()
    live = controller
    // The server counts the players to every socket once one has registered.
    waitUntil { controller.get().findViewById<TextView>(R.id.tvTotalPlayers).text.isNotEmpty() }
    return controller
}

private var live: ActivityController<out LiveProgramActivity>? = null

/** Destroys the live screen a test opened, which disconnects the app's socket for the next test. */
fun closeLive() {
    live?.takeIf { !it.get().isDestroyed }?.pause()?.stop()?.destroy()
    live = null
    waitUntil { !SocketService.isConnected() }
}

/** Plays steps of the server's live show for the quiz, e.g. "question" or {"step":"chat","message":"hi"}. */
fun show(vararg steps: String, quizId: String = "q1"): String =
    StubServer.control("show", """{"quiz_id":"$quizId","steps":[${steps.joinToString(",") { if (it.startsWith("{")) it else "\"$it\"" }}]}""")

/** What the server's show has received so far (answers, opinions, extra lives spent...). */
fun showState(): com.google.gson.JsonObject = com.google.gson.JsonParser.parseString(StubServer.control("show", "{}")).asJsonObject

fun LiveProgramActivity.shown(container: Int): View? = supportFragmentManager.findFragmentById(container)?.view

fun LiveProgramActivity.dialog(tag: String): View {
    waitUntil(8_000) { supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
}

/** The view, or the first of its descendants, showing exactly [text]. */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Lets [ms] of the app's clock pass. */
fun later(ms: Long) {
    val end = SystemClock.uptimeMillis() + ms
    waitUntil { SystemClock.uptimeMillis() > end }
}
