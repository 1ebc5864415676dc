package me.obviza.studios.library.commons

import android.content.Context
import com.google.gson.Gson
import me.obviza.studios.library.entites.Settings
import me.obviza.studios.library.presenters.ObvizaApplication
import java.util.Locale

object SettingsHelper {

    private var data: Settings? = null
    private const val prefKey = "settingsPref"
    private val localeHelper: LocaleHelper by lazy { LocaleHelper() }

    /***
     * Get settings data
     *
     * @return Settings data
     */
    fun get(): Settings? {
        // When nothing is stored, data stays null, so every call reads the preference again.
        if (data === null) {
            load()
        }
        return data
    }

    /***
     * Set data into preference
     *
     * @param settings Settings data that will be save into preference
     */
    fun save(settings: Settings) {
        val gson = Gson()
        // The selected language is set before serialising, so the stored value is either one of
        // the optional codes or the default.
        setLocale(settings)
        val json = gson.toJson(settings)
        SharePrefs.setPreference(ObvizaApplication.getInstance(), prefKey, json)
        data = settings
    }

    /***
     * Load from preference, and checking data
     */
    private fun load() {
        val gson = Gson()
        val json = SharePrefs.getString(ObvizaApplication.getInstance(), prefKey, null)

        json?.let {
            val settings = gson.fromJson(it, Settings::class.java)
            // Gson yields null for an empty or "null" string. In that case the stored entry is
            // removed.
            settings?.let { data = it }
                ?: delete()
        }
    }

    /***
     * Delete settings data in local storage
     */
    fun delete() {
        data = null
        SharePrefs.setPreference(ObvizaApplication.getInstance(), prefKey, null)
    }

    /**
     * Update language
     * @param context  Activity context
     */
    fun updateDeviceLanguage(context: Context) {
        localeHelper.updateLanguage(context, getCurrentLanguage())
    }

    fun saveLanguage(context: Context, code: String) {
        val settings = get()
        // The choice is stored in the preference, so it outlives a restart. Does nothing when no
        // settings exist.
        settings?.let {
            setSelectedLanguage(settings, code)
            save(it)
            UserProfileManager.user?.let { user ->
                user.language = it.language.selected
            }

            updateDeviceLanguage(context)
        }
    }

    /**
     * Get current selected language.
     * @return String - Language code.
     */
    fun getCurrentLanguage(): String {
        // Falls back to "en" when no settings exist.
        return get()?.language?.selected ?: "en"
    }

    /**
     * Check current locale before compare with default local
     * @param settings     Settings data
     */
    private fun setLocale(settings: Settings) {
        // get() loads from the preference first, so data is non-null in this branch and its
        // selected language is carried over. Otherwise the device locale's language is tried.
        if (get() != null) {
            setSelectedLanguage(settings, data!!.language.selected)
        } else {
            val currentLocale = Locale.getDefault()
            val code = currentLocale.language
            setSelectedLanguage(settings, code)
        }
    }

    /**
     * Set selected locale
     * @param settings      Settings data
     * @param langCode      Locale string
     */
    private fun setSelectedLanguage(settings: Settings, langCode: String) {
        val matchingCode = settings.language.optional.firstOrNull {
            it == langCode
        }

        // A code that is not in optional, including an empty one, falls back to the default
        // language.
        if (matchingCode.isNullOrEmpty()) {
            settings.language.selected = settings.language.default
        } else {
            settings.language.selected = langCode
        }
    }

}
