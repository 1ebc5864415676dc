/*
 * Groups four Int values: background and logo resources plus status and version text colors.
 */
package me.obviza.studios.library.entites.configuration.screen

data class PreStandbyScreen(
    var backgroundResource: Int,
    var logoResource: Int,
    var statusTextColor: Int,
    var versionTextColor: Int
)
