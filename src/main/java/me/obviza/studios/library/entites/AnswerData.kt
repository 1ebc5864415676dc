package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/** Holds whether the answer was correct. Immutable on the front end */
data class AnswerData(
    @SerializedName("is_corrected")
    val isCorrectAnswer: Boolean
)
