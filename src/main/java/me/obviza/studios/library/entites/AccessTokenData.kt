/*
 * Gson-mapped holder for the "access_token" JSON field, defaulting to empty.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class AccessTokenData (
    @SerializedName("access_token")
    val accessToken: String = ""
)
