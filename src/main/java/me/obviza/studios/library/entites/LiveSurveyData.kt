/*
 * Gson-mapped live survey answer, keyed by the JSON news_id; defaults mean no choice and not
 * correct.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LiveSurveyData(
    @SerializedName(value = "news_id")
    val id: String,
    @SerializedName(value = "answered_choice_id")
    var answeredChoiceId: String = "",
    @SerializedName(value = "is_answer_correct")
    var isAnswerCorrected: Boolean = false

)
