package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the JSON keys named here; "_id" becomes id, "prizes" becomes prize.
 */
data class LeaderData(
    @SerializedName("_id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("profile_url") val profileUrl: String? = "",
    @SerializedName("level") val level: String?,
    @SerializedName("prizes") val prize: Number
)
