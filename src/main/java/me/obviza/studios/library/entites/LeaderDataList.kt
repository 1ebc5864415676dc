/*
 * Wraps the JSON "leaders" array of LeaderData entries for Gson.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LeaderDataList(
    @SerializedName("leaders") val leaders: List<LeaderData>
)
