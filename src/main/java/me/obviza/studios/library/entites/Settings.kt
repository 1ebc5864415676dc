/*
 * Converts SettingsData into Settings, keeping the version and turning the raw language data into
 * a SettingLanguage whose selection starts at the default.
 */
package me.obviza.studios.library.entites

data class Settings(
    val version: Int,
    val language: SettingLanguage
) {
    companion object {
        fun fromSettingData(data: SettingsData): Settings {
            return Settings(data.version, getDefaultLanguage(data.language))
        }

        // Falls back to English; otherwise the default language is listed first among the options
        private fun getDefaultLanguage(data: SettingLanguageData?): SettingLanguage {
            return if (data == null) {
                SettingLanguage(mutableListOf("en"), "en", "en")
            } else {
                val options = data.optional.toMutableList()
                // Prepending keeps duplicates: optional ["en","fr"] with default "en" gives
                // ["en","en","fr"].
                options.add(0, data.default)
                SettingLanguage(options, data.default, data.default)
            }
        }
    }
}
