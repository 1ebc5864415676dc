/*
 * Only selected is var, so it can change while optional and default stay fixed.
 */
package me.obviza.studios.library.entites

data class SettingLanguage(
    val optional: List<String>,
    val default: String,
    var selected: String
)
