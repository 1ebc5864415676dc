/*
 * Wraps exactly one UpcomingQuizData under the JSON key "quiz".
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class UpcomingQuizDataList(
    @SerializedName("quiz")
    val quiz : UpcomingQuizData
)
