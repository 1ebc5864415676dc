/*
 * Lets Gson read one SurveyData from a payload's "data" field.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveyResultSocketData(@SerializedName("data") val data: SurveyData)
