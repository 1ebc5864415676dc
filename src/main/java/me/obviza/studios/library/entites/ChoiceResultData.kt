/*
 * Gson-mapped choice that includes a correctness flag. Both the respondent count and
 * is_correct_answer may be null; ChoiceResult.fromChoiceData replaces them with 0 and false.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ChoiceResultData(
    @SerializedName("choice_id")
    val choiceId: String = "",
    @SerializedName("answer")
    val answer: String = "",
    @SerializedName("number_of_respondents")
    val numberOfRespondents: Number?,
    @SerializedName("is_correct_answer")
    val isCorrectAnswer: Boolean?
)
