/*
 * Tests the referral-code screen against the stub server. start opens ReferralActivity with the
 * showWarningText extra. Tests type a code, submit it, and check the dialog or toast, whether the
 * server user gained a referrer, and how the submit button's enabled state follows the field.
 */
package me.obviza.studios.library.presenters.referral

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.serverUser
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReferralActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    private fun start(showWarningText: Boolean): ReferralActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReferralActivity::class.java)
            .putExtra("showWarningText", showWarningText)
        return Robolectric.buildActivity(ReferralActivity::class.java, intent).setup().get()
    }

    @Test
    fun aFoundCodeIsAcceptedAndTheScreenCloses() {
        val user = signIn()
        val activity = start(true)
        val submit = activity.findViewById<TextView>(R.id.tvSubmit)
        // Submit starts disabled while the code field is empty, and typing enables it.
        assertFalse(submit.isEnabled)
        assertEquals(activity.getString(R.string.Referral_Warning_Text), activity.findViewById<TextView>(R.id.tvClose).text.toString())

        activity.findViewById<EditText>(R.id.etCode).setText("ALICE1")
        assertTrue(submit.isEnabled)
        submit.performClick()

        // An accepted code opens an alert dialog, and the test waits until it is showing.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.Referral_Success_Alert), shadowOf(dialog).message.toString())
        // serverUser() reads the signed-in user from the server, whose has_referrer must now be
        // true.
        assertTrue(serverUser().get("has_referrer").asBoolean)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog's positive button finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnknownCodeIsReportedAsNotFound() {
        val user = signIn()
        val activity = start(false)
        assertEquals("", activity.findViewById<TextView>(R.id.tvClose).text.toString())

        val code = activity.findViewById<EditText>(R.id.etCode)
        code.setText("NOPE")
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        // The unknown code gets the failed toast, and the server user keeps has_referrer false.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.Referral_Failed_Alert) }
        assertFalse(serverUser().get("has_referrer").asBoolean)

        code.setText("")
        // Clearing the field disables submit again.
        assertFalse(activity.findViewById<TextView>(R.id.tvSubmit).isEnabled)
    }
}
