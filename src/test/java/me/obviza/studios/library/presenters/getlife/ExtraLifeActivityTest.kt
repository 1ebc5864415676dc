/*
 * Exercises the extra-life screen against the stub server. A promo code is typed and sent, and the
 * outcome shows as an alert dialog or a toast, while the server's user record shows what was
 * applied. Each test signs in with extra user fields passed as a JSON fragment, such as an own
 * referral code or promos already used, before the activity is built.
 */
package me.obviza.studios.library.presenters.getlife

import android.view.View
import android.widget.EditText
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.serverUser
import me.obviza.studios.library.signIn
import me.obviza.studios.library.presenters.referral.ReferralActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExtraLifeActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are ready.
     */
    private fun start(): ExtraLifeActivity = Robolectric.buildActivity(ExtraLifeActivity::class.java).setup().get()

    private fun ExtraLifeActivity.send(code: String) {
        findViewById<EditText>(R.id.etPromoCode).setText(code)
        findViewById<View>(R.id.tvSend).performClick()
    }

    /**
     * Waits for a toast newer than the count seen before sending, so the text read belongs to that
     * send.
     */
    private fun toastAfter(count: Int): String {
        waitUntil { ShadowToast.shownToastCount() > count }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aPromoCodeGivesItsExtraLivesInADialogAndClearsTheField() {
        signIn(""""referral_code":"MYCODE"""")
        val activity = start()
        val send = activity.findViewById<View>(R.id.tvSend)
        // Send stays disabled while the code field is empty and turns on once text is typed.
        assertFalse(send.isEnabled)
        activity.send("FREELIFE")
        assertTrue(send.isEnabled)

        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(activity.getString(R.string.ExtraLife_PromoTitle_Alert), dialog.title.toString())
        // The message carries the number of lives the code gave.
        assertEquals("You got 1 extra lives.", dialog.message.toString())
        assertEquals("", activity.findViewById<EditText>(R.id.etPromoCode).text.toString())
        // The server's user record shows the life was credited.
        assertEquals(1, serverUser()["extra_life"].asInt)
    }

    @Test
    fun eachRefusalHasItsMessageAndOtherBenefitsAToast() {
        signIn(""""referral_code":"MYCODE","promo_used":["FREELIFE"]""")
        val activity = start()
        // FREELIFE is already in promo_used, so it is refused as already applied. COINS grants a
        // benefit other than lives and is answered by a toast.
        val expected = mapOf(
            "NOSUCHCODE" to R.string.ExtraLife_PromoNotFound_Alert, "EXPIRED" to R.string.ExtraLife_PromoInvalid_Alert,
            "SOLDOUT" to R.string.ExtraLife_PromoOutOfQuota_Alert, "FREELIFE" to R.string.ExtraLife_PromoAlreadyApplied_Alert,
            "COINS" to R.string.ExtraLife_PromoSuccessElse_Alert)
        expected.forEach { (code, message) ->
            val shown = ShadowToast.shownToastCount()
            activity.send(code)
            // The code is the assertion message, so a failure names which send it came from.
            assertEquals(code, activity.getString(message), toastAfter(shown))
        }
    }

    @Test
    fun theOwnReferralCodeIsRefusedLocally() {
        signIn(""""referral_code":"MYCODE"""")
        val activity = start()
        activity.send("xMYCODE")
        // No wait is needed, because the dialog is already up after the click. The server's
        // promo_used stays empty, so the code was never applied there.
        assertEquals(activity.getString(R.string.ExtraLife_PromoReferral_Alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(0, serverUser()["promo_used"].asJsonArray.size())
    }

    @Test
    fun aNewbieCanFillAFriendCodeAndInviteFriendsLeavesForTheInviteScreen() {
        // A user signed in without referral fields sees the fill-friend-code row.
        signIn()
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lnFillFriendCode).visibility)
        activity.findViewById<View>(R.id.tvFillFriendCode).performClick()
        val referral = shadowOf(activity).nextStartedActivity
        assertEquals(ReferralActivity::class.java.name, referral.component!!.className)
        // The extra defaults to true here, so false proves the screen set it.
        assertFalse(referral.getBooleanExtra("showWarningText", true))

        activity.findViewById<View>(R.id.tvInviteFriends).performClick()
        assertEquals(InviteFriendsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Opening the invite screen also finishes this one.
        assertTrue(activity.isFinishing)
    }
}
