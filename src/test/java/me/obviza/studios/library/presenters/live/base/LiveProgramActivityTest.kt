/*
 * Runs the live quiz screen end to end against the stub server. The LiveJoin helpers join and open
 * it, and the server's show steps drive it. Each test signs in first and closes the live screen
 * afterwards, waiting for the socket to disconnect so the next test starts unconnected. The checks
 * cover the screen class chosen per quiz type, leaving, program finish with submission of the
 * journey, resending a refused journey, a dropped socket, and a second registration of the same
 * user.
 */
package me.obviza.studios.library.presenters.live.base

import me.obviza.studios.library.signIn
import android.content.DialogInterface
import android.widget.TextView
import com.google.gson.Gson
import io.socket.client.IO
import io.socket.client.Socket
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.commons.UserLevelUpManager
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.SocketService
import me.obviza.studios.library.entites.BodyRegistrationSocket
import me.obviza.studios.library.presenters.live.mode.lastman.LiveLastManProgramActivity
import me.obviza.studios.library.presenters.live.mode.news.LiveNewsProgramActivity
import me.obviza.studios.library.presenters.live.mode.original.LiveOriginalProgramActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LiveProgramActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        signIn()
    }

    @After
    fun tearDown() = closeLive()

    @Test
    fun joiningFromStandbyOpensTheModesScreenWhichRegistersAndPlaysTheJoinsStream() {
        // No level-up left pending by an earlier test (Standby would open it first).
        UserLevelUpManager.delete()
        // Each quiz type must open its own live activity.
        for ((type, screen) in listOf("ORIGINAL" to LiveOriginalProgramActivity::class.java, "LASTMAN" to LiveLastManProgramActivity::class.java, "NEWS" to LiveNewsProgramActivity::class.java)) {
            // Sets this round's quiz type before Standby loads the quiz.
            StubServer.control("state", """{"quiz":{"quiz_type":"$type","standby_in":60}}""")
            val intent = joinFromStandby(allow = true)
            // Standby leaves its registered socket connected for the live screen.
            assertTrue(SocketService.isConnected())
            val activity = openLive(intent).get()
            assertEquals(screen, activity.javaClass)
            // Only this user has registered, so the player count is 1.
            assertEquals("1", activity.findViewById<TextView>(R.id.tvTotalPlayers).text.toString())
            waitUntil { activity.findViewById<TextView>(R.id.tvSocketState).text == activity.getString(R.string.Live_ConnectionSuccess_Text) }
            // The ping label must show a value from 55 to 79 in the live_program_ping format.
            assertTrue(activity.findViewById<TextView>(R.id.tvPing).text in (55..79).map { activity.getString(R.string.live_program_ping, it) })
            val player = activity.findViewById<PlayerView>(R.id.exoPlayer).player as SimpleExoPlayer
            // The player streams the HLS playlist from the stub's /stub/live.m3u8 path.
            assertTrue((player.mediaSource as HlsMediaSource).uri.toString().endsWith("/stub/live.m3u8"))
            // Closing inside the loop disconnects the socket before the next quiz type joins.
            closeLive()
        }
    }

    @Test
    fun backOffersToLeaveAndLeavingClosesTheScreen() {
        val activity = joinLive().get()
        // Back does not finish the screen; it opens the leave dialog.
        activity.onBackPressed()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LiveLeaveGameDialogFragment")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("LiveLeaveGameDialogFragment")!!
        dialog.requireView().findViewById<TextView>(R.id.tvLeaveGame).performClick()
        // The screen is finishing as soon as the leave button is clicked.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun programFinishClosesTheScreenAndSubmitsTheJourney() {
        val activity = joinLive().get()
        show("finish")
        waitUntil(8_000) { activity.isFinishing }
        // The stub's state holds the journey with FINISH once the app has submitted it.
        waitUntil { "\"FINISH\"" in StubServer.control("state", "{}") }
    }

    @Test
    fun aJourneyTheServerRefusesIsKeptAndResentLater() {
        val user = UserProfileManager.getUser()!!
        val activity = joinLive().get()
        // Swapping the user's access token on the server for another value makes it refuse the
        // journey submitted at finish.
        StubServer.control("state", """{"users":{"${user.userId}":{"access_token":"expired"}}}""")
        show("finish")
        waitUntil(8_000) { activity.isFinishing }
        // Gives the refused submission time to complete before the token is restored.
        later(1_500)

        StubServer.control("state", """{"users":{"${user.userId}":{"access_token":"${user.accessToken}"}}}""")
        // Resending the cached journey succeeds now that the real token is back.
        LiveProgramAssistant.submitCaches()
        waitUntil { "\"FINISH\"" in StubServer.control("state", "{}") }
    }

    @Test
    fun aDroppedSocketShowsTheLostBarAndReconnects() {
        val activity = joinLive().get()
        val state = activity.findViewById<TextView>(R.id.tvSocketState)
        waitUntil { state.text == activity.getString(R.string.Live_ConnectionSuccess_Text) }
        // The show's drop step makes the app's socket lose its connection.
        show("drop")
        waitUntil { state.text == activity.getString(R.string.Live_ConnectionLost_Text) }
        // Connecting shows 1.4 s later, only until the reconnect on this machine succeeds.
        waitUntil { state.text == activity.getString(R.string.Live_ConnectionSuccess_Text) }
    }

    @Test
    fun joiningTheSameGameElsewhereClosesThisScreen() {
        val user = UserProfileManager.getUser()!!
        val activity = joinLive().get()
        // forceNew makes a second connection instead of sharing the app's socket.
        val other = IO.socket(ConfigurationHelper.get()!!.buildConfigurations.socketUrl, IO.Options().apply { forceNew = true })
        // Registers the signed-in user again from the other socket once it connects.
        other.on(Socket.EVENT_CONNECT) { other.emit("registration", Gson().toJson(BodyRegistrationSocket(user.userId, "en"))) }
        other.connect()
        try {
            waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(activity.getString(R.string.Live_DuplicateEmailTitle_Alert), shadowOf(dialog).message.toString())
            // Confirming the duplicate alert finishes the screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(activity.isFinishing)
        } finally {
            // The second socket is closed even if an assertion fails, so it can't outlast the
            // test.
            other.disconnect()
        }
    }
}
