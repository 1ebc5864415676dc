/*
 * Checks the withdrawal history. item() builds one JSON withdrawal for the signed-in user, and
 * row() reads the date, title, detail and amount from one row of a given list. Withdrawals waiting
 * for review or approved go to the processing list, transferred ones to the success list, and
 * rejected ones to the failed list. With no withdrawals, the empty text shows.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import me.obviza.studios.library.StubServer
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import me.obviza.studios.library.widgets.PyTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WithdrawTransactionActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    private fun start() = Robolectric.buildActivity(WithdrawTransactionActivity::class.java).setup().get()

    private fun item(id: String, status: String, day: String, reason: String = "") =
        """{"transaction_id":"$id","account_name":"Jane Doe","account_number":"1234567890","bank_name":"Kasikornbank","amount":1500,"status":"$status","updated_at":"2024-03-${day}T12:00:00.000Z","reject_reason":"$reason"}"""

    private fun WithdrawTransactionActivity.row(list: Int, index: Int = 0): List<String> {
        val rows = findViewById<RecyclerView>(list)
        waitUntil { rows.childCount > index }
        val row = rows.getChildAt(index)
        // The four texts are read in a fixed order, so each assertion compares against a single
        // list.
        return listOf(R.id.tvDate, R.id.tvTitle, R.id.tvContent, R.id.tvAmount).map { row.findViewById<PyTextView>(it).text.toString() }
    }

    @Test
    fun withdrawalsAreGroupedByStatus() {
        signIn(""""withdrawals":[${item("w1", "WAITING_FOR_REVIEW", "05")},${item("w2", "APPROVED", "04")},${item("w3", "TRANSFERRED", "03")},${item("w4", "REJECTED", "02", "Name does not match")}]""")
        val activity = start()
        waitUntil { activity.findViewById<View>(R.id.pbLoading).visibility == View.GONE }

        // Day 05 is shown first, before month and year. The detail masks 1234567890 to *7890, and
        // the 1500 is shown as negative while the withdrawal is pending.
        assertEquals(listOf("05-03-2024", "Waiting for review #w1", "To Kasikornbank *7890", "-฿1,500.00"), activity.row(R.id.rvProcessing))
        assertEquals("Approved #w2", activity.row(R.id.rvProcessing, 1)[1])
        assertEquals(listOf("03-03-2024", "Transferred #w3", "To Kasikornbank *7890", "-฿1,500.00"), activity.row(R.id.rvSuccess))
        // A rejected withdrawal shows its reject reason in place of the bank detail, and its
        // amount carries a plus sign.
        assertEquals(listOf("02-03-2024", "Rejected #w4", "Name does not match", "+฿1,500.00"), activity.row(R.id.rvFailed))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvEmpty).visibility)

        // Only a withdrawal waiting for review opens the identity papers page.
        activity.findViewById<RecyclerView>(R.id.rvProcessing).getChildAt(1).performClick()
        // nextStartedActivity takes the intent off the queue, so null here means clicking the
        // approved row started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<RecyclerView>(R.id.rvProcessing).getChildAt(0).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun noWithdrawalsShowTheEmptyText() {
        signIn()
        val activity = start()
        waitUntil { activity.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbLoading).visibility)
        // The processing section itself is hidden when it has nothing in it.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lnProcessing).visibility)
    }
}
