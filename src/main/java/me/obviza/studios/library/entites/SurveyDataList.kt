/*
 * Gson mapping of a survey feed: one survey_id shared by its list of ask records.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveyDataList(
        @SerializedName("survey_id")
        val surveyId: String,
        @SerializedName("asks")
        val asks: List<SurveyData>
)
