/*
 * Tests the round-streak screen, which loads level rows from the stub server's bonuses into a
 * RecyclerView. The first child is a header and the rest are level rows. Tests check the header
 * text, each row's bonus, received mark, progress marks and round labels, which row's chest
 * responds to clicks, the level-up info dialog it opens, and the error toast when the load fails.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RoundStreakActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    private fun start(): RoundStreakActivity = Robolectric.buildActivity(RoundStreakActivity::class.java).setup().get()

    /**
     * This reads a TextView by id inside this view as a String.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheLevelRowsFromTheServersBonusesAndTheChestOpensTheLevelUpInfo() {
        signIn(""""exp_point":7""")
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.rvRoundStreak)
        // Five children is the header plus four level rows.
        waitUntil { list.childCount == 5 }
        // The description is read from the whole content view, not from a row.
        assertEquals("Every 5 rounds in a row give +1 extra life. Reach 20 rounds to open the chest.", activity.findViewById<View>(android.R.id.content).text(R.id.tvDesc))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivLine).visibility)
        // The header reports the streak seeded by exp_point, 7 rounds here.
        assertEquals("You have played 7 rounds in a row.", list.getChildAt(0).text(R.id.tvDesc))

        val rows = (1..4).map { list.getChildAt(it) }
        // Only the first three rows' bonuses are compared, and the last row's bonus is hidden.
        assertEquals(listOf("+1", "+1", "+2"), rows.take(3).map { it.text(R.id.tvBonus) })
        // With 7 rounds played, only the first level row shows the received mark.
        assertEquals(listOf(true, false, false, false), rows.map { it.findViewById<View>(R.id.ivReceived).visibility == View.VISIBLE })
        assertEquals(listOf(true, true, false), listOf(R.id.ln1, R.id.ln2, R.id.ln3).map { rows[1].findViewById<View>(it).isActivated })
        // The fourth row's first and last round labels are 16 and 20.
        assertEquals(listOf("16", "20"), listOf(R.id.tvRound1, R.id.tvRound5).map { rows[3].text(it) })

        // The fourth row's chest opens the level-up info dialog.
        rows[3].findViewById<View>(R.id.ivHeart).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag(LevelUpInfoDialogFragment.TAG) != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag(LevelUpInfoDialogFragment.TAG) as DialogFragment).requireView()
        // The dialog shows a +3 heart bonus and the Bachelor badge text.
        assertEquals(listOf("+3", activity.getString(R.string.Badge_Bachelor_Text)), listOf(dialog.text(R.id.tvHeart), dialog.text(R.id.tvBadge)))
        dialog.findViewById<View>(R.id.ivClose).performClick()
        // ivClose must remove the dialog from the fragment manager.
        waitUntil { activity.supportFragmentManager.findFragmentByTag(LevelUpInfoDialogFragment.TAG) == null }
    }

    @Test
    fun onlyTheLastRowsChestIsClickable() {
        signIn()
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.rvRoundStreak)
        waitUntil { list.childCount == 5 }
        // Of the four level rows, only the last one's heart has a click listener.
        assertEquals(listOf(false, false, false, true), (1..4).map { list.getChildAt(it).findViewById<View>(R.id.ivHeart).hasOnClickListeners() })
        // The last row's tvBonus is INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById<View>(R.id.tvBonus).visibility)
    }

    @Test
    fun aFailedLoadShowsTheTechnicalError() {
        signIn()
        // Setting level_bonus to null makes the load fail.
        StubServer.control("state", """{"level_bonus":null}""")
        val activity = start()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.Common_TechnicalError_Alert), ShadowToast.getTextOfLatestToast())
        // After the failure the loading bar is hidden with GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbLoading).visibility)
    }
}
