package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Only id has no default; the answer fields start empty and false and are var so they can be set
 * on this object later.
 */
data class LiveSurveyData(
    @SerializedName(value = "news_id")
    val id: String,
    @SerializedName(value = "answered_choice_id")
    var answeredChoiceId: String = "",
    @SerializedName(value = "is_answer_correct")
    var isAnswerCorrected: Boolean = false

)
