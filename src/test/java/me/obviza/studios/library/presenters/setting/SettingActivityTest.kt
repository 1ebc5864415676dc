/*
 * Drives the settings screen under Robolectric against the stub server, with a user signed in
 * before the screen starts. Each test builds the activity through its full lifecycle and reads
 * labels or taps rows through the small extension helpers. It then checks either the intent
 * Robolectric recorded as started next, or a dialog fragment found by its tag. signIn must run
 * before start, because the screen fills its summary from the stored user when it is created.
 */
package me.obviza.studios.library.presenters.setting

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.getlife.ExtraLifeActivity
import me.obviza.studios.library.presenters.getlife.InviteFriendsActivity
import me.obviza.studios.library.signIn
import me.obviza.studios.library.presenters.referral.ReferralActivity
import me.obviza.studios.library.presenters.setting.edit.EditActivity
import me.obviza.studios.library.presenters.setting.language.LanguageActivity
import me.obviza.studios.library.presenters.webview.WebViewActivity
import me.obviza.studios.library.presenters.withdraw.transaction.WithdrawTransactionActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so the
     * views are already filled when it is returned.
     */
    private fun start(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SettingActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Dialog fragments are committed asynchronously, so this polls the fragment manager until the
     * tag appears; the cast throws if a fragment of another type holds that tag.
     */
    private fun SettingActivity.dialog(tag: String): DialogFragment {
        waitUntil { supportFragmentManager.findFragmentByTag(tag) != null }
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    @Test
    fun showsTheProfileSummaryAndEachRowOpensItsScreen() {
        // The fragment is spliced into the stubbed user; total_rewards 1234.5 is expected back as
        // "1,234.50", with grouping and two decimals.
        signIn(""""name":"Mia","level":"BACHELOR","extra_life":3,"total_rewards":1234.5,"has_referrer":true""")
        val activity = start()
        // The expected strings follow the order of the view ids in the mapped list; "1.0" is the
        // expected app version label.
        assertEquals(listOf("Mia", "3", "1,234.50", activity.getString(R.string.Badge_Bachelor_Text), "1.0"),
            listOf(R.id.tvName, R.id.tvExtraLife, R.id.tvCoin, R.id.tvBadge, R.id.tvAppVersion).map { activity.text(it) })
        // has_referrer true hides the referral row; the next test checks the opposite case.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.srReferral).visibility)

        val baseUrl = ConfigurationHelper.get()!!.buildConfigurations.baseUrl
        // Each tap is followed at once by nextStartedActivity, which pops the recorded intent, so
        // the list holds one intent per tapped id in order; a tap that started nothing leaves null
        // and fails at component!! below.
        val opened = listOf(R.id.srPrivacy, R.id.srTerms, R.id.srInviteFriends, R.id.tvExtraLife, R.id.srTransactionHistory, R.id.lnLanguage, R.id.flUser)
            .map { activity.tap(it); shadowOf(activity).nextStartedActivity }
        assertEquals(listOf(WebViewActivity::class.java, WebViewActivity::class.java, InviteFriendsActivity::class.java, ExtraLifeActivity::class.java,
            WithdrawTransactionActivity::class.java, LanguageActivity::class.java, EditActivity::class.java).map { it.name },
            opened.map { it.component!!.className })
        // Only the first two intents are web views, and their URL extra must be the configured
        // base URL plus a path.
        assertEquals(listOf("$baseUrl/privacy", "$baseUrl/terms"), opened.take(2).map { it.getStringExtra(WebViewActivity.URL_KEY) })

        // The coin label opens a dialog rather than a screen, so it is checked after the intents.
        activity.tap(R.id.tvCoin)
        activity.dialog("PreWithdrawDialogFragment")
    }

    @Test
    fun aNewbieWithoutReferrerGetsTheReferralRow() {
        // signIn without a fragment stores the default user, which must lack a referrer for the
        // row to show.
        signIn()
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.srReferral).visibility)
        activity.tap(R.id.srReferral)
        val referral = shadowOf(activity).nextStartedActivity
        assertEquals(ReferralActivity::class.java.name, referral.component!!.className)
        // The default passed is true, so the assertion passes only if the extra was set to false.
        assertFalse(referral.getBooleanExtra("showWarningText", true))
    }

    @Test
    fun signOutAsksFirstThenClearsTheUserAndLeaves() {
        signIn()
        val activity = start()
        activity.tap(R.id.srSignOut)
        // Cancel comes first: the user must still be stored and the screen still open.
        activity.dialog(LogoutDialogFragment.TAG).requireView().findViewById<View>(R.id.tvCancel).performClick()
        assertNotNull(UserProfileManager.getUser())
        assertFalse(activity.isFinishing)

        activity.tap(R.id.srSignOut)
        // OK must clear the stored user, finish the screen and set the rate-us flag.
        activity.dialog(LogoutDialogFragment.TAG).requireView().findViewById<View>(R.id.tvOk).performClick()
        assertNull(UserProfileManager.getUser())
        assertTrue(activity.isFinishing)
        // The default is false, so this passes only if the key was written as true.
        assertTrue(SharePrefs.getBoolean(activity, "allowShowRateUsDialogKey", false))
    }
}
