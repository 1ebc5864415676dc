package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the payload's "data" key to a SurveyDataList, not a single survey.
 */
data class SurveySocketData(
    @SerializedName("data")
    val data: SurveyDataList
)
