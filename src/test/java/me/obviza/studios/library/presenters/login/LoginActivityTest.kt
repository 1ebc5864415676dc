/*
 * Tests the login screen's Facebook and phone paths against the stub server. A test seeds the
 * server's users and sets the token or authorization code the opened login screen will return. It
 * then taps a login button, plays that screen's result back into LoginActivity, and checks the
 * screens it opens and the saved profile. setUp clears the saved profile so each test starts
 * signed out.
 */
package me.obviza.studios.library.presenters.login

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.login.LoginManager
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.login.signup.SignUpActivity
import me.obviza.studios.library.presenters.referral.ReferralActivity
import me.obviza.studios.library.presenters.standby.InactiveDialogFragment
import me.obviza.studios.library.presenters.standby.StandbyActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        UserProfileManager.delete()
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun start(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Taps a login button and hands back the result of the screen it opened (Facebook or Account Kit). */
    private fun login(activity: LoginActivity, button: Int) {
        activity.findViewById<android.view.View>(button).performClick()
        // The start-for-result entry carries the intent needed to build the opened screen and to
        // match its result.
        val opened = shadowOf(activity).nextStartedActivityForResult
        // The same start is also queued as a plain started activity, and this drops it so
        // nextScreens sees only the screens opened after the result.
        shadowOf(activity).nextStartedActivity
        // The opened screen is built from its class name with the original intent, and it sets its
        // result during setup.
        val screen = Robolectric.buildActivity(Class.forName(opened.intent.component!!.className) as Class<Activity>, opened.intent).setup().get()
        // The screen's result code and intent are delivered back to the login activity, with an
        // empty Intent when it set none.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent ?: Intent())
    }

    /** The screens the login opened, in the order it opened them, once it finished. */
    private fun nextScreens(activity: LoginActivity): List<String> {
        waitUntil { activity.isFinishing }
        // nextStartedActivity hands out the most recent start and removes it, until it returns
        // null and ends the sequence. Reversing the list gives the opening order.
        return generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList().reversed()
    }

    @Test
    fun facebookLoginSavesTheProfileAndOpensStandbyThenReferralForANewbie() {
        StubServer.control("state", """{"users":{"me":{"name":"Mia","facebook_token":"fb-mia","email":"mia@example.com"}}}""")
        // The returned token matches the seeded user "me", so that user's name is saved.
        LoginManager.setLoginToken("fb-mia")
        val activity = start()
        login(activity, R.id.lnLoginFacebook)

        // This user has no has_referrer set, so Referral follows Standby, unlike the phone test,
        // where has_referrer is true and only Standby opens.
        assertEquals(listOf(StandbyActivity::class.java.name, ReferralActivity::class.java.name), nextScreens(activity))
        assertEquals("Mia", UserProfileManager.getUser()!!.name)
    }

    @Test
    fun aMissingContactEmailAsksForOneAndRejectsAnInvalidOne() {
        // No seeded user carries this token, so the login has no contact email and asks for one.
        LoginManager.setLoginToken("fb-new")
        val activity = start()
        login(activity, R.id.lnLoginFacebook)
        waitUntil { activity.supportFragmentManager.findFragmentByTag(LoginEmailDialogFragment.TAG) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(LoginEmailDialogFragment.TAG) as DialogFragment
        val email = dialog.requireView().findViewById<EditText>(R.id.etEmail)
        val confirm = dialog.requireView().findViewById<android.view.View>(R.id.tvConfirm)

        email.setText("not-an-email")
        confirm.performClick()
        // An invalid email is refused locally with a toast, and the dialog stays open.
        assertEquals(activity.getString(R.string.EnterEmail_InvalidEmail_Alert), ShadowToast.getTextOfLatestToast())

        email.setText("new@example.com")
        confirm.performClick()
        // Once the email is valid, Standby is the first screen opened.
        assertEquals(StandbyActivity::class.java.name, nextScreens(activity).first())
        assertEquals("new@example.com", UserProfileManager.getUser()!!.email)
    }

    @Test
    fun anInactiveAccountGetsItsDialog() {
        // is_active set to false makes the login end in the inactive dialog.
        StubServer.control("state", """{"users":{"me":{"facebook_token":"fb-off","email":"off@example.com","is_active":false}}}""")
        LoginManager.setLoginToken("fb-off")
        val activity = start()
        login(activity, R.id.lnLoginFacebook)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("InactiveDialogFragment") is InactiveDialogFragment }
    }

    @Test
    fun phoneLoginOfAnExistingUserOpensStandby() {
        StubServer.control("state", """{"users":{"me":{"mobile_number":"0812345678","has_referrer":true}}}""")
        AccountKitActivity.setAuthorizationCode("0812345678")
        val activity = start()
        login(activity, R.id.lnLoginPhoneNo)

        assertEquals(listOf(StandbyActivity::class.java.name), nextScreens(activity))
    }

    @Test
    fun phoneLoginOfANewNumberOpensSignUpWithTheVerifiedNumber() {
        AccountKitActivity.setAuthorizationCode("0899999999")
        val activity = start()
        login(activity, R.id.lnLoginPhoneNo)

        // SignUp is started without a finish to wait on, so the queue is polled instead.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val signUp = shadowOf(activity).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, signUp.component!!.className)
        // The verified number is passed on as the MOBILE_NUMBER_EXTRA extra.
        assertEquals("0899999999", signUp.getStringExtra(SignUpActivity.MOBILE_NUMBER_EXTRA))
    }
}
