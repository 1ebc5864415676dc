/*
 * Gson mapping of one ask record from the survey feed; Survey.fromSurveyData reads only id, topic,
 * extraLifeGiven, surveyType, isShuffle and choices from it.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveyData(
        @SerializedName("ask_id")
        val id: String = "",
        @SerializedName("ask_number")
        var askNumber: Int,
        @SerializedName("extra_life_given")
        val extraLifeGiven: Int,
        @SerializedName("topic")
        val topic: String,
        @SerializedName("total_respondents")
        val totalRespondents: Number?,
        @SerializedName("is_shuffle")
        val isShuffle: Boolean,
        @SerializedName("out_of_x_consensus")
        val consensus: Int,
        @SerializedName("survey_type")
        val surveyType: String?,
        @SerializedName("choices")
        val choices: List<SurveyChoiceData>
)
