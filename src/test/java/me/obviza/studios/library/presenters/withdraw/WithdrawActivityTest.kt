/*
 * Drives the withdraw screen against StubServer. Each test signs in with a JSON fragment that sets
 * the balance, flags and bank accounts, then builds WithdrawActivity and waits for its account
 * list. In these tests withdrawing turns on only once an amount and an account are both set.
 * Confirming posts the withdrawal, after which the server record, the local profile and the
 * success dialog are checked. Other tests cover a server refusal, the amount clamp when the
 * keyboard closes, the add-account row of an empty list, and a choice that is dropped when
 * accounts reload.
 */
package me.obviza.studios.library.presenters.withdraw

import me.obviza.studios.library.StubServer
import me.obviza.studios.library.serverUser
import me.obviza.studios.library.signIn
import androidx.recyclerview.widget.RecyclerView
import com.nightonke.jellytogglebutton.JellyToggleButton
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.withdraw.account.create.AccountCreateActivity
import me.obviza.studios.library.presenters.withdraw.transaction.WithdrawTransactionActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    /**
     * Returns the controller rather than the activity, so a test can drive later lifecycle steps
     * such as pause and resume.
     */
    private fun start() = Robolectric.buildActivity(WithdrawActivity::class.java).setup()

    private fun WithdrawActivity.rows(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.rvBankAccount)
        // Waits for at least one row only; callers that expect two accounts wait again for the
        // exact count.
        waitUntil { list.adapter != null && list.childCount > 0 }
        return list
    }

    private fun WithdrawActivity.withdrawButton() = findViewById<PyTextView>(R.id.tvWithdraw)

    @Test
    fun entireBalanceToAChosenAccountIsWithdrawnAndConfirmed() {
        signIn(""""total_rewards":5000,"bank_accounts":[$KBANK,$SCB]""")
        val activity = start().get()
        assertEquals("Withdraw entire balance (฿5,000.00)", activity.findViewById<PyTextView>(R.id.tvTotalReward).text.toString())

        val rows = activity.rows()
        waitUntil { rows.childCount == 2 }
        assertEquals("Siam Commercial Bank *1111", rows.getChildAt(1).findViewById<PyTextView>(R.id.tvAccount).text.toString())
        // The entire-balance toggle copies the balance into the amount field. With no account
        // chosen yet, the button stays off.
        activity.findViewById<JellyToggleButton>(R.id.tgWithdrawTotal).performClick()
        assertEquals("5,000.00", activity.findViewById<PyEditText>(R.id.etWithdrawAmount).text.toString())
        assertFalse(activity.withdrawButton().isEnabled)
        rows.getChildAt(1).findViewById<JellyToggleButton>(R.id.tgAccount).performClick()
        assertTrue(activity.withdrawButton().isEnabled)

        activity.withdrawButton().performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val confirm = activity.supportFragmentManager.findFragmentByTag("") as WithdrawConfirmDialogFragment
        assertEquals("You are withdrawing ฿5,000.00 to Siam Commercial Bank *1111\nPlease check the details before confirming.",
            confirm.requireView().findViewById<PyTextView>(R.id.tvWithdrawDesc).text.toString())
        confirm.requireView().findViewById<PyTextView>(R.id.tvWithdrawConfirm).performClick()

        waitUntil { activity.supportFragmentManager.findFragmentByTag(WithdrawSuccessDialogFragment.TAG) != null }
        // serverUser reads the stored user, so this checks what the confirm step sent: the whole
        // 5000, to the chosen bank.
        val withdrawal = serverUser()["withdrawals"].asJsonArray[0].asJsonObject
        assertEquals(5000, withdrawal["amount"].asInt)
        assertEquals("Siam Commercial Bank", withdrawal["bank_name"].asString)
        // The local profile's balance drops to zero as well, so the app's own copy follows the
        // withdrawal.
        assertEquals(0, UserProfileManager.getUser()!!.totalRewards.toInt())

        val success = activity.supportFragmentManager.findFragmentByTag(WithdrawSuccessDialogFragment.TAG) as WithdrawSuccessDialogFragment
        success.requireView().findViewById<PyTextView>(R.id.tvHistory).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(WithdrawTransactionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    private fun WithdrawActivity.typeAmount(text: String) = findViewById<PyEditText>(R.id.etWithdrawAmount).setText(text)

    @Test
    fun aCheatUserSeesTheServersMessage() {
        // is_cheat marks this user so that the withdrawal is refused. The toast shows the server's
        // text verbatim rather than a local string.
        signIn(""""total_rewards":5000,"is_cheat":true,"bank_accounts":[$KBANK]""")
        val activity = start().get()
        activity.rows().getChildAt(0).findViewById<JellyToggleButton>(R.id.tgAccount).performClick()
        activity.typeAmount("2000")
        activity.withdrawButton().performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("") as WithdrawConfirmDialogFragment)
            .requireView().findViewById<PyTextView>(R.id.tvWithdrawConfirm).performClick()

        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your account is under review. Please contact support.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aClosedKeyboardKeepsTheAmountBetweenTheMinimumAndTheBalance() {
        signIn(""""total_rewards":5000,"bank_accounts":[$KBANK]""")
        val activity = start().get()
        activity.rows()
        val amount = activity.findViewById<PyEditText>(R.id.etWithdrawAmount)

        activity.typeAmount("9000")
        // A keyboard height of 0 is reported, which this test treats as the keyboard closing; that
        // is when the amount gets clamped. Here 9000 exceeds the 5000 balance and becomes
        // 5,000.00.
        activity.onKeyboardHeightChanged(0, 1)
        assertEquals("5,000.00", amount.text.toString())

        activity.typeAmount("500")
        activity.onKeyboardHeightChanged(0, 1)
        // 500 is below the minimum, so it is raised to 1,000.00.
        assertEquals("1,000.00", amount.text.toString())

        activity.typeAmount("0")
        activity.onKeyboardHeightChanged(0, 1)
        // An amount of 0 clears the field instead of being raised to the minimum.
        assertEquals("", amount.text.toString())
    }

    @Test
    fun withoutAccountsTheListOffersToAddOne() {
        signIn(""""total_rewards":5000""")
        val activity = start().get()
        activity.typeAmount("2000")
        // With no accounts, the list still has one row, the add-account entry. Clicking it starts
        // AccountCreateActivity, and the button stays off even with an amount typed.
        activity.rows().getChildAt(0).performClick()
        assertFalse(activity.withdrawButton().isEnabled)
        assertEquals(AccountCreateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aChoiceDoesNotOutliveTheAccountsReloadedOnReturn() {
        signIn(""""total_rewards":5000,"bank_accounts":[$KBANK,$SCB]""")
        val controller = start()
        val activity = controller.get()
        val rows = activity.rows()
        waitUntil { rows.childCount == 2 }
        rows.getChildAt(1).findViewById<JellyToggleButton>(R.id.tgAccount).performClick()
        activity.findViewById<android.widget.ImageView>(R.id.ivAccount).performClick()
        assertEquals(me.obviza.studios.library.presenters.withdraw.account.AccountActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)

        // The second account is deleted on the account screens, then the user comes back.
        StubServer.control("state", """{"users":{"me":{"bank_accounts":[$KBANK]}}}""")
        // Pausing and resuming imitates coming back from the account screen. The resume reloads
        // the list from the server, which now holds only the first account.
        controller.pause().resume()
        waitUntil { rows.childCount == 1 }
        activity.typeAmount("2000")
        // The choice of the deleted second account is dropped. An amount alone therefore does not
        // enable withdrawing, and the remaining row is left unchecked.
        assertFalse(activity.withdrawButton().isEnabled)
        assertFalse(rows.getChildAt(0).findViewById<JellyToggleButton>(R.id.tgAccount).isChecked)
    }
}
