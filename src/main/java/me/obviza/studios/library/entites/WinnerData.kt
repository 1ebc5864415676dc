/*
 * Holds one winner record filled by Gson from JSON, where the key "value" lands in prize.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so instances can pass through Java object serialization.
 */
data class WinnerData(
    @SerializedName("user_id")
    var userId: String? = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("profile_url")
    var profileUrl: String = "",
    @SerializedName("value")
    val prize: Number,
    @SerializedName("level")
    val level: String?
) : Serializable
