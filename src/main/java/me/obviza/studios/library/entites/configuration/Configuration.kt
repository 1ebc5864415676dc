/*
 * Pairs a version number with its BuildConfigurations; both fields stay reassignable.
 */
package me.obviza.studios.library.entites.configuration

data class Configuration(
    var version: Int,
    var buildConfigurations: BuildConfigurations
)
