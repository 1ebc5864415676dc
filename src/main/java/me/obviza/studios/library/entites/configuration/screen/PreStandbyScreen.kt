package me.obviza.studios.library.entites.configuration.screen

/**
 * Appearance values for the pre-standby screen; every field is mutable.
 */
data class PreStandbyScreen(
    var backgroundResource: Int,
    var logoResource: Int,
    var statusTextColor: Int,
    var versionTextColor: Int
)
