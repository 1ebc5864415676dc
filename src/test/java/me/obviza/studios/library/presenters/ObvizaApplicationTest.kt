/*
 * Checks what ObvizaApplication.onCreate sets up: the two typefaces, and the language from saved
 * settings. That language is applied to the default locale, the resources' configuration and the
 * REST client's language header.
 */
package me.obviza.studios.library.presenters

import com.google.gson.Gson
import me.obviza.studios.library.commons.FontHelper
import me.obviza.studios.library.commons.SettingsHelper
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.entites.SettingLanguage
import me.obviza.studios.library.entites.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ObvizaApplicationTest {

    @After
    fun tearDown() = SettingsHelper.delete()

    @Test
    fun startLoadsTheFontsAndAppliesTheSavedLanguage() {
        val app = RuntimeEnvironment.getApplication() as ObvizaApplication
        // Robolectric already created the application, so the fonts must be loaded before this
        // test calls onCreate itself.
        assertNotNull(FontHelper.getTypeface(FontHelper.REGULAR))
        assertNotNull(FontHelper.getTypeface(FontHelper.BOLD))

        SettingsHelper.delete()
        val saved = Settings(1, SettingLanguage(listOf("en", "th"), "en", "th"))
        // Writes the settings JSON straight under the preference key settingsPref, with th in the
        // last language field, so onCreate finds it there.
        SharePrefs.setPreference(app, "settingsPref", Gson().toJson(saved))
        app.onCreate()

        assertEquals("th", Locale.getDefault().language)
        assertEquals("th", app.resources.configuration.locales[0].language)
        assertEquals("th", RestService.getInstance().headerLanguage)
    }
}
