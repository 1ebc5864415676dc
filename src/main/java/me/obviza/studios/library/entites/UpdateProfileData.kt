/*
 * Holds one display name; Gson would use display_name as its key.
 */
package me.obviza.studios.library.entites

data class UpdateProfileData(
    val display_name : String
)
