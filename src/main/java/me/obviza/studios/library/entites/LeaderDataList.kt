package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Wraps the "leaders" JSON array; each element becomes one LeaderData.
 */
data class LeaderDataList(
    @SerializedName("leaders") val leaders: List<LeaderData>
)
