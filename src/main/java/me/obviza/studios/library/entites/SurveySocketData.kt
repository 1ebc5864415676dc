/*
 * Lets Gson read a SurveyDataList from a payload's "data" field.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveySocketData(
    @SerializedName("data")
    val data: SurveyDataList
)
