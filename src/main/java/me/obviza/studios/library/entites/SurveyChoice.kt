/*
 * Holds one survey choice; conversion from feed data keeps the id and answer text, drops the
 * respondent count and starts isAnswer as false.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class SurveyChoice(
        val id: String,
        val title: String,
        var isAnswer: Boolean
) : Serializable {

    companion object {

        fun fromSurveyChoiceData(data: SurveyChoiceData): SurveyChoice {
            return SurveyChoice(data.id, data.answer, false)
        }
    }
}
