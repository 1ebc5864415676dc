/*
 * Checks the language list screen. The offered languages come from settings kept in
 * SettingsHelper, and a tap must change the current language, write it into the kept settings,
 * restart the screen and send it to the stub server. The kept settings and the chosen language
 * live in the process, so setUp reloads them from the stub's settings endpoint and tearDown
 * deletes them and resets the device language.
 */
package me.obviza.studios.library.presenters.setting.language

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.SettingsHelper
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.PreServiceInterface
import me.obviza.studios.library.entites.Settings
import me.obviza.studios.library.serverUser
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        signIn()
        // The settings as the start screen downloads and keeps them.
        SettingsHelper.delete()
        // The call is run synchronously with execute(); body and data are forced with !!, so a
        // failing settings call stops the test here.
        SettingsHelper.save(Settings.fromSettingData(RestService.getInstance().create(PreServiceInterface::class.java).getSettings().execute().body()!!.data!!))
    }

    /** The kept settings and the language live in the process: back to none and English for the next tests. */
    @After
    fun tearDown() {
        SettingsHelper.delete()
        SettingsHelper.updateDeviceLanguage(RuntimeEnvironment.getApplication())
    }

    @Test
    fun listsTheOfferedLanguagesAndAChoiceIsKeptSentAndRestartsTheScreen() {
        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvLanguage)
        // Rows are attached only after a layout pass, so the test polls until both are there.
        waitUntil { list.childCount == 2 }
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("English", "ไทย"), rows.map { it.findViewById<TextView>(R.id.tvTitle).text.toString() })
        // The first row shows the check and the second does not, so the first language is selected
        // before any tap.
        assertEquals(listOf(R.drawable.ic_lang_check, R.drawable.ic_lang_uncheck),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.ivSelected).drawable).createdFromResId })

        rows[1].performClick()
        assertEquals("th", SettingsHelper.getCurrentLanguage())
        // Kept for the next start of the app too.
        val kept = SharePrefs.getString(activity, "settingsPref", null)
        assertEquals("th", Gson().fromJson(kept, Settings::class.java).language.selected)
        // The screen restarts itself by starting a new LanguageActivity.
        assertEquals(LanguageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The server update is asynchronous, hence the poll.
        waitUntil { serverUser()["language"].asString == "th" }
    }
}
