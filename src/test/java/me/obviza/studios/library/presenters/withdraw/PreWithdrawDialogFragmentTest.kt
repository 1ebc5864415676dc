/*
 * Checks the withdraw summary dialog that opens from the Settings balance. open() builds Settings,
 * taps the balance and runs the main looper, so the dialog fragment is committed before it is
 * looked up by its tag. One test follows the withdraw button to WithdrawActivity and sees the
 * dialog removed. The other sees the button disabled for a low balance.
 */
package me.obviza.studios.library.presenters.withdraw

import me.obviza.studios.library.StubServer
import me.obviza.studios.library.signIn
import android.os.Looper
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.setting.SettingActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.widgets.PyTextView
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

@RunWith(RobolectricTestRunner::class)
class PreWithdrawDialogFragmentTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    /** Opens the dialog from the Settings screen's balance, as the app does. */
    private fun open(): Pair<SettingActivity, PreWithdrawDialogFragment> {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<PyTextView>(R.id.tvCoin).performClick()
        // Showing a dialog fragment is only committed on a later main-looper pass. Without idling,
        // findFragmentByTag would return null and the cast would fail.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.findFragmentByTag(PreWithdrawDialogFragment.TAG) as PreWithdrawDialogFragment
    }

    @Test
    fun theBalanceOpensTheWithdrawScreen() {
        signIn(""""total_rewards":1234.5""")
        val (activity, dialog) = open()
        // A balance of 1234.5 is shown with the baht sign, a thousands separator and two decimals.
        assertEquals("฿1,234.50", dialog.requireView().findViewById<PyTextView>(R.id.tvTotalPrize).text.toString())
        val withdraw = dialog.requireView().findViewById<PyTextView>(R.id.tvWithdraw)
        assertTrue(withdraw.isEnabled)

        withdraw.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WithdrawActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(activity.supportFragmentManager.findFragmentByTag(PreWithdrawDialogFragment.TAG))
    }

    @Test
    fun belowTheMinimumTheWithdrawButtonIsOff() {
        // 999.5 lies just under the 1,000 floor that the amount clamp in WithdrawActivityTest
        // shows.
        signIn(""""total_rewards":999.5""")
        val (_, dialog) = open()
        assertFalse(dialog.requireView().findViewById<PyTextView>(R.id.tvWithdraw).isEnabled)
    }
}
