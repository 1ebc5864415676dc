package me.obviza.studios.library.entites.configuration

/**
 * Pairs a version number with one BuildConfigurations. Both can be reassigned later.
 */
data class Configuration(
    var version: Int,
    var buildConfigurations: BuildConfigurations
)
