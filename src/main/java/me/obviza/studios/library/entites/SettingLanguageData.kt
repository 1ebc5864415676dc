/*
 * Gson-mapped language options and default code, turned into SettingLanguage by
 * Settings.fromSettingData.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SettingLanguageData(
    @SerializedName("optional") val optional: List<String>,
    @SerializedName("default") val default: String
)
