/*
 * Gson-mapped answer choice: the snake_case JSON keys fill these fields, and the respondent count
 * may be null.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ChoiceData(
    @SerializedName("choice_id")
    val choiceId: String = "",
    @SerializedName("answer")
    val answer: String = "",
    @SerializedName("number_of_respondents")
    val numberOfRespondents: Number?
)
