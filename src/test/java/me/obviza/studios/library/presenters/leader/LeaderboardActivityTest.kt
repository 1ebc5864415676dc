/*
 * Checks the leaderboard's weekly and all-time views against users seeded in the stub server. The
 * board() helper flattens what the list shows into one list: the header's three podium names, then
 * each ranked row. That lets a whole view be compared at once, while the my-rank bar is read
 * separately.
 */
package me.obviza.studios.library.presenters.leader

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        // Seeds three users whose weekly order is the reverse of their all-time order. Bob and
        // Alice are not seeded here but appear in both views.
        StubServer.control("state", """{"users":{
            "c1":{"name":"Cid","weekly_rewards":500,"total_rewards":10},
            "c2":{"name":"Dee","weekly_rewards":400,"total_rewards":20},
            "c3":{"name":"Eve","weekly_rewards":300,"total_rewards":30}}}""")
        // Mia shows sixth in the weekly list but second all time.
        signIn(""""name":"Mia","weekly_rewards":100,"total_rewards":4000""")
    }

    private fun LeaderboardActivity.myRank(id: Int) = findViewById<View>(R.id.lnMyRank).findViewById<TextView>(id).text.toString()

    /** The podium names, then "place name prize" of each row the list shows. */
    private fun LeaderboardActivity.board(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rvLeaderboard)
        // The first child is the header holding the podium.
        val header = list.getChildAt(0)
        val podium = listOf(R.id.tvNameOne, R.id.tvNameTwo, R.id.tvNameThree).map { header.findViewById<TextView>(it).text.toString() }
        // Children without a counter are left out, so only ranked rows are read.
        val rows = (1 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvCounter) != null }
            .map { row -> listOf(R.id.tvCounter, R.id.tvName, R.id.tvPrize).joinToString(" ") { row.findViewById<TextView>(it).text.toString() } }
        return podium + rows
    }

    @Test
    fun weeklyFirstThenAllTimeWithMyRank() {
        val activity = Robolectric.buildActivity(LeaderboardActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvLeaderboard)
        waitUntil { list.childCount == 5 }
        // In the weekly view Cid's 500 is third, Dee's 400 and Eve's 300 follow, and Mia's 100 is
        // sixth. Prizes show the baht sign and two decimals.
        assertEquals(listOf("Bob", "Alice", "Cid", "4 Dee ฿400.00", "5 Eve ฿300.00", "6 Mia ฿100.00"), activity.board())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.lnMyRank).visibility)
        // The tab of the view on show is disabled.
        assertFalse(activity.findViewById<View>(R.id.tvWeekly).isEnabled)

        activity.findViewById<View>(R.id.tvAllTime).performClick()
        waitUntil { list.childCount == 5 && activity.findViewById<View>(R.id.lnMyRank).visibility == View.VISIBLE }
        assertEquals(listOf("Alice", "Mia", "Bob", "4 Eve ฿30.00", "5 Dee ฿20.00", "6 Cid ฿10.00"), activity.board())
        // Mia's 4000 shows as ฿4,000.00, with a grouping separator.
        assertEquals(listOf("2", "Mia", "฿4,000.00"), listOf(R.id.tvRank, R.id.tvName, R.id.tvPrize).map { activity.myRank(it) })
        assertTrue(activity.findViewById<View>(R.id.tvWeekly).isEnabled)
        assertFalse(activity.findViewById<View>(R.id.tvAllTime).isEnabled)
    }
}
