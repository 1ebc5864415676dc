/*
 * Checks the bank account list. After signing in with two accounts, the list fills and the loading
 * indicator hides. Each row shows the bank name and the account number masked to its last four
 * digits. A row click opens AccountEditActivity carrying that account, and the add button opens
 * AccountCreateActivity.
 */
package me.obviza.studios.library.presenters.withdraw.account

import me.obviza.studios.library.StubServer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.presenters.withdraw.KBANK
import me.obviza.studios.library.presenters.withdraw.SCB
import me.obviza.studios.library.presenters.withdraw.account.create.AccountCreateActivity
import me.obviza.studios.library.presenters.withdraw.account.edit.AccountEditActivity
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    @Test
    fun theAccountsAreListedAndOpenTheirEditScreen() {
        signIn(""""bank_accounts":[$KBANK,$SCB]""")
        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.rvBankAccount)
        waitUntil { rows.childCount == 2 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbLoading).visibility)
        val row = rows.getChildAt(1)
        assertEquals("Siam Commercial Bank", row.findViewById<android.widget.TextView>(R.id.tvAccountName).text.toString())
        // 5550001111 is shown as *1111: an asterisk followed by only the last four digits.
        assertEquals("*1111", row.findViewById<android.widget.TextView>(R.id.tvAccountNumber).text.toString())

        row.performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(AccountEditActivity::class.java.name, edit.component!!.className)
        // The edit screen receives the whole BankAccount as a serializable extra under
        // bankAccountData. The id ba2 proves it is the clicked row's own account, not the first
        // one.
        assertEquals("ba2", (edit.getSerializableExtra("bankAccountData") as BankAccount).id)

        activity.findViewById<View>(R.id.tvAddBankAccount).performClick()
        assertEquals(AccountCreateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
