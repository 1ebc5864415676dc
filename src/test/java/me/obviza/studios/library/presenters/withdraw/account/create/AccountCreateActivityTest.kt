/*
 * Exercises the add-account form. fill() types the name, citizen id and number, and
 * pickSecondBank() opens the bank picker and chooses the item at index 1. A complete form is sent
 * to StubServer and confirmed by a success alert whose button finishes the screen. A form without
 * a bank gives the required-fields toast and stores nothing. A deleted local profile ends in the
 * technical error toast with no loading dialog left showing.
 */
package me.obviza.studios.library.presenters.withdraw.account.create

import me.obviza.studios.library.StubServer
import android.app.AlertDialog
import android.content.DialogInterface
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.serverUser
import me.obviza.studios.library.signIn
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
class AccountCreateActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    private fun start() = Robolectric.buildActivity(AccountCreateActivity::class.java).setup().get()

    private fun AccountCreateActivity.fill(name: String, citizenId: String, number: String) {
        findViewById<PyEditText>(R.id.etAccountName).setText(name)
        findViewById<PyEditText>(R.id.etCitizenId).setText(citizenId)
        findViewById<PyEditText>(R.id.etAccountNumber).setText(number)
    }

    private fun AccountCreateActivity.pickSecondBank() {
        findViewById<PyTextView>(R.id.tvBankName).performClick()
        // The picker is the latest AlertDialog shown, so ShadowAlertDialog can find it, and
        // clickOnItem runs its list selection.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
    }

    @Test
    fun aFilledFormWithAPickedBankIsStored() {
        signIn()
        val activity = start()
        activity.fill("Jane Doe", "1100700000001", "1234567890")
        activity.pickSecondBank()
        assertEquals("Kasikornbank", activity.findViewById<PyTextView>(R.id.tvBankName).text.toString())

        activity.findViewById<PyTextView>(R.id.tvCreate).performClick()
        // Until the success alert appears, the latest alert is still the bank picker. The picker
        // has list items but no message, so requiring a message skips it.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).message != null } == true }
        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.AddBankAccount_Success_Alert), shadowOf(done).message.toString())
        val stored = serverUser()["bank_accounts"].asJsonArray[0].asJsonObject
        // The stored account must keep each typed field plus the picked bank's name. Joining all
        // four into one string makes a mismatch show them all at once.
        assertEquals("Jane Doe|1234567890|Kasikornbank|1100700000001",
            listOf("account_name", "account_number", "bank_name", "national_number").joinToString("|") { stored[it].asString })

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun everyFieldIsRequired() {
        signIn()
        val activity = start()
        activity.fill("Jane Doe", "1100700000001", "1234567890")
        // No bank was picked, so the form is incomplete even though all three text fields are
        // filled.
        activity.findViewById<PyTextView>(R.id.tvCreate).performClick()
        assertEquals(activity.getString(R.string.Common_RequiredInformation_Alert), ShadowToast.getTextOfLatestToast())
        assertEquals(0, serverUser()["bank_accounts"].asJsonArray.size())
    }

    @Test
    fun withoutAStoredUserCreatingEndsInTheTechnicalError() {
        signIn()
        val activity = start()
        activity.fill("Jane Doe", "1100700000001", "1234567890")
        activity.pickSecondBank()
        // The profile is removed only after the form is ready, so only the create step meets the
        // missing user.
        UserProfileManager.delete()

        activity.findViewById<PyTextView>(R.id.tvCreate).performClick()
        assertEquals(activity.getString(R.string.Common_TechnicalError_Alert), ShadowToast.getTextOfLatestToast())
        // Any loading dialog that was shown must be closed again once the error is reported.
        assertFalse(ShadowDialog.getShownDialogs().filterIsInstance<CustomLoadingProgress>().any { it.isShowing })
    }
}
