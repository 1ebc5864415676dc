/*
 * Carries one question's result as Gson reads it from JSON; each field is bound to its snake_case
 * key and is nullable, so missing keys come through as null.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class QuestionResultData(
    @SerializedName("question_id") val questionId: String? = "",
    @SerializedName("question_number") val questionNumber: Number?,
    @SerializedName("total_respondents") val totalRespondents: Number?,
    @SerializedName("question") val question: String? = "",
    @SerializedName("extra_life_given") val extraLifeGiven: Int?,
    @SerializedName("choices") val choices: List<ChoiceResultData>?,
    @SerializedName("sponsor") val sponsor: SponsorData?,
    @SerializedName("cipher") val cipher: String?
)
