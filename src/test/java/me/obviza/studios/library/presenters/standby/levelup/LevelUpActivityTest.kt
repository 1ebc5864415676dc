/*
 * Opens the level-up screen with a LevelUpData extra for MASTER2 with two hearts. It checks the
 * description built from the badge name and the "+2" heart label, and waits for the share button.
 * It then checks that close finishes the screen.
 */
package me.obviza.studios.library.presenters.standby.levelup

import android.content.Intent
import android.view.View
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LevelUpActivityTest {

    @Test
    fun celebratesTheNewLevelThenOffersTheShare() {
        usePlainPhone()
        StubServer.start()
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), LevelUpActivity::class.java)
            .putExtra(LevelUpActivity.LEVEL_UP_DATA, LevelUpData("MASTER2", 2))
        val activity = Robolectric.buildActivity(LevelUpActivity::class.java, intent).setup().get()

        assertEquals(activity.getString(R.string.LevelUp_MovedUp_Text, activity.getString(R.string.Badge_Master2_Text)),
            activity.findViewById<TextView>(R.id.tvDesc).text.toString())
        // The heart count from LevelUpData is shown with a plus sign.
        assertEquals("+2", activity.findViewById<TextView>(R.id.tvHeart).text.toString())

        val share = activity.findViewById<View>(R.id.tvShare)
        // The share button appears later than the rest of the screen, so it is polled.
        waitUntil { share.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivBadge).visibility)
        // Share is only tapped, to check that it does not throw.
        share.performClick()
        activity.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(activity.isFinishing)
    }
}
