/*
 * Gson-mapped leaderboard entry whose id, name and profile URL default to empty strings, with
 * prizes held as any Number.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LeaderData(
    @SerializedName("_id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("profile_url") val profileUrl: String? = "",
    @SerializedName("level") val level: String?,
    @SerializedName("prizes") val prize: Number
)
