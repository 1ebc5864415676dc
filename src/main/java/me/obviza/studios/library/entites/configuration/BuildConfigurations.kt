/*
 * Mutable holder for app version name and code plus base, API and socket URLs.
 */
package me.obviza.studios.library.entites.configuration

data class BuildConfigurations (
    var appVersionName: String,
    var appVersionCode: Int,
    var apiBaseUrl: String,
    var baseUrl: String,
    var socketUrl: String,
    var socketVerifyUrl: String
)
