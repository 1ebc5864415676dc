/*
 * Tests the sign-up form. Each test has the stub server verify a new number, opens SignUpActivity
 * through the same navigator call the login uses, fills in name, email and gender, and taps
 * submit. It then checks the saved profile, the local rejections, the rude-name confirmation, or
 * the server's duplicate-email answer. setUp clears the saved profile, so getUser stays null until
 * a sign-up succeeds.
 */
package me.obviza.studios.library.presenters.login.signup

import android.widget.EditText
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.entites.Gender
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.presenters.login.LoginActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        UserProfileManager.delete()
    }

    /** Verifies a new number with the server as the phone login does, then opens Sign-up as it does. */
    private fun start(): SignUpActivity {
        // execute runs the call synchronously on the test thread, and the !! fail the test if
        // there is no body or data.
        val verified = RestService.getInstance().create(LoginServiceInterface::class.java).loginFacebookMobile("0811111111").execute().body()!!.data!!
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The navigator only records the start intent on the login activity.
        PageNavigator.startSignUpActivity(login, verified.phoneNumber, verified.verifyCode)
        // The recorded intent, carrying the phone number and verify code, builds the sign-up
        // screen.
        return Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun SignUpActivity.fill(name: String, email: String, gender: Int?) {
        findViewById<EditText>(R.id.etUserName).setText(name)
        findViewById<EditText>(R.id.etEmail).setText(email)
        // A null gender skips the tap, leaving no gender picked.
        gender?.let { findViewById<android.view.View>(it).performClick() }
        findViewById<android.view.View>(R.id.tvSubmit).performClick()
    }

    @Test
    fun aCompleteFormSignsUpAndSavesTheProfile() {
        val activity = start()
        activity.fill("Nina", "nina@example.com", R.id.lnSexFemale)

        // Finishing the activity is the sign of a successful sign-up before the profile is read.
        waitUntil { activity.isFinishing }
        val user = UserProfileManager.getUser()!!
        assertEquals("Nina" to Gender.FEMALE, user.name to user.gender)
    }

    @Test
    fun aMissingGenderOrBadEmailIsRejectedLocally() {
        val activity = start()
        activity.fill("Nina", "nina@example.com", null)
        // Without a gender the form is refused before any request, with the required-information
        // toast.
        assertEquals(activity.getString(R.string.Common_RequiredInformation_Alert), ShadowToast.getTextOfLatestToast())
        activity.fill("Nina", "nina-at-example", R.id.lnSexMale)
        // The bad email adds a second toast. Its text is not checked, only the count.
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRudeNameAsksFirstAndSignsUpOnlyWhenConfirmed() {
        val activity = start()
        activity.fill("Big shit.head", "rude@example.com", R.id.lnSexOther)
        waitUntil { activity.supportFragmentManager.findFragmentByTag(SignUpRudeNameDialogFragment.TAG) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(SignUpRudeNameDialogFragment.TAG) as DialogFragment
        // Nothing is saved until the rude-name dialog is confirmed.
        assertEquals(null, UserProfileManager.getUser())
        // tvPositive confirms the name, and sign-up then goes ahead.
        dialog.requireView().findViewById<android.view.View>(R.id.tvPositive).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("Big shit.head", UserProfileManager.getUser()!!.name)
    }

    @Test
    fun aUsedEmailGetsTheDuplicateMessage() {
        StubServer.control("state", """{"users":{"other":{"email":"taken@example.com"}}}""")
        val activity = start()
        // The email differs from the taken one only in letter case, yet the duplicate message is
        // expected.
        activity.fill("Nina", "Taken@example.com", R.id.lnSexFemale)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.Registration_EmailDuplicated_Alert), ShadowToast.getTextOfLatestToast())
    }
}
