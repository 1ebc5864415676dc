/*
 * Holds a quiz result read from JSON, with each property bound to a snake_case key.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Prize fields are typed Number, so integer or decimal values fit.
 */
data class ProgramResultData(
    @SerializedName("quiz_id")
    val quizId: String = "",
    @SerializedName("prize")
    val prize: Number,
    @SerializedName("final_question_number")
    val finalQuizNumber: Int?,
    @SerializedName("prize_each")
    val prizeEach: Number?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("winners")
    val winners: List<WinnerData>,
)
