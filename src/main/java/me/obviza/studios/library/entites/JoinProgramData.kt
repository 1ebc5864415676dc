package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Gson fills these from snake_case keys; only standbyAt can be reassigned after parsing.
 */
data class JoinProgramData(
        @SerializedName("quiz_id")
        val id: String,
        @SerializedName("live_url")
        val liveUrl: String,
        @SerializedName("standby_at")
        var standbyAt: Date,
        @SerializedName("server_time")
        val serverTime: Date,
        @SerializedName("is_answer_allowed")
        val isAnswerAllowed: Boolean
)
