/*
 * Gson-mapped quiz id with its active live user count, which has no default.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ActiveLiveData(
    @SerializedName("quiz_id")
    val quizId: String = "",
    @SerializedName("active_live_users")
    val numberOfActiveLive: Number
)
