package me.obviza.studios.library.presenters.live.base

import android.widget.TextView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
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
    fun eachModeOpensItsScreenRegistersAndPlaysTheJoinsStream() {
        for ((type, screen) in listOf("ORIGINAL" to LiveOriginalProgramActivity::class.java, "LASTMAN" to LiveLastManProgramActivity::class.java, "NEWS" to LiveNewsProgramActivity::class.java)) {
            StubServer.control("state", """{"quiz":{"quiz_type":"$type"}}""")
            val activity = joinLive().get()
            assertEquals(screen, activity.javaClass)
            assertEquals("1", activity.findViewById<TextView>(R.id.tvTotalPlayers).text.toString())
            waitUntil { activity.findViewById<TextView>(R.id.tvSocketState).text == activity.getString(R.string.Live_ConnectionSuccess_Text) }
            val player = activity.findViewById<PlayerView>(R.id.exoPlayer).player as SimpleExoPlayer
            assertTrue((player.mediaSource as HlsMediaSource).uri.toString().endsWith("/stub/live.m3u8"))
            closeLive()
        }
    }

    @Test
    fun backOffersToLeaveAndLeavingClosesTheScreen() {
        val activity = joinLive().get()
        activity.onBackPressed()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LiveLeaveGameDialogFragment")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("LiveLeaveGameDialogFragment")!!
        dialog.requireView().findViewById<TextView>(R.id.tvLeaveGame).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun programFinishClosesTheScreenAndSubmitsTheJourney() {
        val activity = joinLive().get()
        show("finish")
        waitUntil(8_000) { activity.isFinishing }
        waitUntil { "\"FINISH\"" in StubServer.control("state", "{}") }
    }
}
