package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the payload's "data" key as a single SurveyData.
 */
data class SurveyResultSocketData(@SerializedName("data") val data: SurveyData)
