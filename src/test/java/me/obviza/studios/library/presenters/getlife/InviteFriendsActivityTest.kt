/*
 * Checks the invite screen for a user whose referral code is MIA123. The code is shown, copied to
 * the clipboard with a toast, and shared through Facebook, Messenger and Line, each checked by its
 * visible side effect under Robolectric.
 */
package me.obviza.studios.library.presenters.getlife

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InviteFriendsActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        signIn(""""referral_code":"MIA123"""")
    }

    @Test
    fun theReferralCodeIsCopiedAndSharedByFacebookMessengerAndLine() {
        val activity = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        assertEquals("MIA123", activity.findViewById<TextView>(R.id.tvCode).text.toString())

        activity.findViewById<View>(R.id.tvCopy).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("MIA123", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.InviteFriend_Copy_Button), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.ivFacebook).performClick()
        // The Facebook share leaves only log lines under the tag ShareDialog, so the test checks
        // that some were written.
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").isNotEmpty())

        activity.findViewById<View>(R.id.ivMessenger).performClick()
        // No Messenger app exists on the Robolectric device, so a toast reports it.
        assertEquals("Facebook Messenger App Not Installed", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.ivLine).performClick()
        val line = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, line.action)
        assertEquals("line://msg/text/Play Obviza with me! https://studio.example/invitation Use my referral code: MIA123", line.data.toString())
    }
}
