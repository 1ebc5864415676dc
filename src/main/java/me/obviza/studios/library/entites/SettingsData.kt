/*
 * Gson-mapped settings payload; fromSetting builds one from a Settings object by copying its
 * version and wrapping the language's optional and default values in a new SettingLanguageData.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SettingsData (
    @SerializedName("version") val version: Int,
    @SerializedName("language") val language: SettingLanguageData?,
){
    companion object{
        fun fromSetting(data: Settings): SettingsData {
            return SettingsData(
                data.version,
                SettingLanguageData(
                    data.language.optional,
                    data.language.default
                )
            )
        }
    }
}
