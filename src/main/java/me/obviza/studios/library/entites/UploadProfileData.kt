/*
 * Holds one profile URL; Gson would use profile_url as its key.
 */
package me.obviza.studios.library.entites

data class UploadProfileData(
    val profile_url : String
)
