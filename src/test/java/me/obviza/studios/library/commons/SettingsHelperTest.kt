/*
 * Checks how SettingsHelper picks the current language when settings are saved. On a first save
 * the device locale wins if it is offered, otherwise the default applies, and a later save keeps
 * the user's choice.
 */
package me.obviza.studios.library.commons

import me.obviza.studios.library.entites.SettingLanguage
import me.obviza.studios.library.entites.Settings
import me.obviza.studios.library.presenters.ObvizaApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsHelperTest {

    /**
     * Offers en and th, with en in both of the other language fields.
     */
    private fun settings() = Settings(1, SettingLanguage(listOf("en", "th"), "en", "en"))

    @After
    fun tearDown() = SettingsHelper.delete()

    @Test
    fun firstSaveTakesTheDeviceLanguageWhenOffered() {
        SettingsHelper.delete()
        Locale.setDefault(Locale("th"))
        SettingsHelper.save(settings())
        assertEquals("th", SettingsHelper.getCurrentLanguage())
    }

    @Test
    fun aLanguageNotOfferedFallsBackToTheDefault() {
        SettingsHelper.delete()
        // French is not in the offered list, so the saved en is used.
        Locale.setDefault(Locale.FRENCH)
        SettingsHelper.save(settings())
        assertEquals("en", SettingsHelper.getCurrentLanguage())
    }

    @Test
    fun newSettingsKeepTheSelectedLanguage() {
        SettingsHelper.delete()
        Locale.setDefault(Locale.ENGLISH)
        SettingsHelper.save(settings())
        SettingsHelper.saveLanguage(ObvizaApplication.getInstance(), "th")
        // The new settings still say en, yet the earlier choice of th must survive.
        SettingsHelper.save(settings())
        assertEquals("th", SettingsHelper.get()!!.language.selected)
    }
}
