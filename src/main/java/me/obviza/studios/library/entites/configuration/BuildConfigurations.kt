package me.obviza.studios.library.entites.configuration

/**
 * The constructor requires every field, and all fields stay reassignable after creation.
 */
data class BuildConfigurations (
    var appVersionName: String,
    var appVersionCode: Int,
    var apiBaseUrl: String,
    var baseUrl: String,
    var socketUrl: String,
    var socketVerifyUrl: String
)
