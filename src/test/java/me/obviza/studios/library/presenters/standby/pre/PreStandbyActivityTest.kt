/*
 * Tests the launch screen's routing: to login with no stored user or a rejected token, to standby
 * after a fresh token, and to dialogs for maintenance and app updates driven by the stub's
 * remote_config. setUp deletes the stored user, so each test starts signed out unless it signs in.
 */
package me.obviza.studios.library.presenters.standby.pre

import me.obviza.studios.library.signIn
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.login.LoginActivity
import me.obviza.studios.library.presenters.standby.StandbyActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PreStandbyActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        UserProfileManager.delete()
    }

    private fun start(): PreStandbyActivity = Robolectric.buildActivity(PreStandbyActivity::class.java).setup().get()

    /**
     * Polls for the next started intent, then pops it and returns its class name; null if the
     * intent has no component.
     */
    private fun nextScreen(activity: PreStandbyActivity): String? {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.component?.className
    }

    /**
     * Polls until the latest alert dialog is showing and returns it.
     */
    private fun dialog(): AlertDialog {
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun withoutAStoredUserTheStartEndsOnLoginAlsoOnAWifiOnlyTablet() {
        assertEquals(LoginActivity::class.java.name, nextScreen(start()))
        // A Wi-Fi-only tablet has no radio, and so no radio version.
        ShadowBuild.setRadioVersion(null)
        assertEquals(LoginActivity::class.java.name, nextScreen(start()))
    }

    @Test
    fun aStoredUserGetsAFreshTokenAndGoesToStandby() {
        val oldToken = signIn().accessToken
        assertEquals(StandbyActivity::class.java.name, nextScreen(start()))
        // The stored token must have been replaced by the refresh.
        assertNotEquals(oldToken, UserProfileManager.getUser()!!.accessToken)
    }

    @Test
    fun anExpiredTokenGoesBackToLogin() {
        val user = signIn()
        // The token is changed only locally and saved, so the stub no longer accepts it.
        user.accessToken = "expired"
        UserProfileManager.saveCurrentUser(user)
        assertEquals(LoginActivity::class.java.name, nextScreen(start()))
    }

    @Test
    fun maintenanceShowsItsDialog() {
        StubServer.control("state", """{"remote_config":{"maintenance_status":true}}""")
        val activity = start()
        assertEquals(activity.getString(R.string.PreStandby_MaintananceDesc_Alert), shadowOf(dialog()).message.toString())
    }

    @Test
    fun aForcedUpdateOffersNoLaterButAnOptionalOneDoesAndGoesOn() {
        // With both the latest and the forced version codes at 2, the dialog must hide the neutral
        // later button.
        StubServer.control("state", """{"remote_config":{"android_version_code":2,"forced_android_version_code":2}}""")
        start()
        val forced = dialog()
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEUTRAL).visibility)
        // Dismissed, so that the next latest dialog is the new one.
        forced.dismiss()

        // Forced code 1 with latest 2 makes the update optional, so later must be offered.
        StubServer.control("state", """{"remote_config":{"android_version_code":2,"forced_android_version_code":1}}""")
        val activity = start()
        val later = dialog().getButton(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(View.VISIBLE, later.visibility)
        // Later goes on with the start; with no stored user, that ends on login.
        later.performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen(activity))
    }
}
