/*
 * Tests the edit screen of a stored bank account, reached the way the app reaches it. setUp signs
 * in with two accounts. openFirst() clicks the first row of AccountActivity and starts
 * AccountEditActivity with the intent that click produced. Saving a changed field updates the
 * server copy and shows a success alert, and a confirmed delete removes only that account. A
 * server refusal is shown as the server's own message. Without a local profile, both actions end
 * in the technical error toast with no loading dialog left.
 */
package me.obviza.studios.library.presenters.withdraw.account.edit

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.withdraw.KBANK
import me.obviza.studios.library.presenters.withdraw.SCB
import me.obviza.studios.library.presenters.withdraw.account.AccountActivity
import me.obviza.studios.library.serverUser
import me.obviza.studios.library.signIn
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import me.obviza.studios.library.widgets.CustomLoadingProgress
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountEditActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        signIn(""""bank_accounts":[$KBANK,$SCB]""")
    }

    /** Opens the edit screen of the account list's first row, with the intent that row starts. */
    private fun openFirst(): AccountEditActivity {
        val list = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvBankAccount)
        // Rows load after setup, so the click waits for both accounts stored in setUp.
        waitUntil { rows.childCount == 2 }
        rows.getChildAt(0).performClick()
        return Robolectric.buildActivity(AccountEditActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    private fun accounts() = serverUser()["bank_accounts"].asJsonArray

    @Test
    fun aChangedAccountIsSaved() {
        val activity = openFirst()
        val name = activity.findViewById<PyEditText>(R.id.etAccountName)
        // The form is prefilled from the account passed in the intent.
        assertEquals("Jane Doe", name.text.toString())
        assertEquals("Kasikornbank", activity.findViewById<PyTextView>(R.id.tvBankName).text.toString())
        name.setText("Jane Smith")
        activity.findViewById<PyTextView>(R.id.tvEdit).performClick()

        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.EditBankAccount_SaveSuccess_Alert), shadowOf(done).message.toString())
        assertEquals("Jane Smith", accounts()[0].asJsonObject["account_name"].asString)
        // The citizen number was not touched, so the saved record keeps it while taking the new
        // name.
        assertEquals("1100700000001", accounts()[0].asJsonObject["national_number"].asString)
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aConfirmedDeleteRemovesTheAccount() {
        val activity = openFirst()
        activity.findViewById<PyTextView>(R.id.tvDelete).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.EditBankAccount_ConfirmDelete_Alert), shadowOf(confirm).message.toString())
        // The delete is confirmed through the dialog's negative button, as the screen sets it up.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // The screen finishes once the delete completes, so finishing is the signal to read the
        // server.
        waitUntil { activity.isFinishing }
        assertEquals(1, accounts().size())
        // Only the opened account, ba1, was removed; ba2 remains.
        assertEquals("ba2", accounts()[0].asJsonObject["account_id"].asString)
    }

    @Test
    fun theServersMessageIsShownWhenTheAccountIsGone() {
        val activity = openFirst()
        // The server state is replaced, so the opened account no longer exists there. Saving it
        // then brings the server's not-found message as a toast.
        StubServer.control("state", """{"users":{"me":{"bank_accounts":[$SCB]}}}""")
        activity.findViewById<PyTextView>(R.id.tvEdit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("bank account not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutAStoredUserSavingAndDeletingEndInTheTechnicalError() {
        val activity = openFirst()
        // Removing the profile after the screen is open leaves the form usable, so both buttons
        // reach the missing user.
        UserProfileManager.delete()
        val error = activity.getString(R.string.Common_TechnicalError_Alert)
        fun loadingShown() = ShadowDialog.getShownDialogs().filterIsInstance<CustomLoadingProgress>().any { it.isShowing }

        activity.findViewById<PyTextView>(R.id.tvEdit).performClick()
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        assertFalse(loadingShown())

        // Clears the first toast, so the next assertion cannot pass on the save error.
        ShadowToast.reset()
        activity.findViewById<PyTextView>(R.id.tvDelete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        assertFalse(loadingShown())
    }
}
