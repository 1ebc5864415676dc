package me.obviza.studios.library.entites.configuration.screen

/**
 * Holds per-screen configuration; currently only the pre-standby screen.
 */
data class Screen(
    var preStandbyScreen: PreStandbyScreen
)
