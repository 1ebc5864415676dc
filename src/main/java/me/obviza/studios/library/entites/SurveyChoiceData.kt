/*
 * Gson mapping of one raw choice record; number_of_respondents may be absent, so respondents is
 * nullable.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveyChoiceData(
        @SerializedName("choice_id")
        val id: String,
        @SerializedName("answer")
        val answer: String,
        @SerializedName("number_of_respondents")
        val respondents: Int?
)
