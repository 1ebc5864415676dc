/*
 * Wraps a single quiz id, read from quiz_id, whose default is an empty string.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class JourneyData(
        @SerializedName("quiz_id")
        val quizId: String = ""
)
