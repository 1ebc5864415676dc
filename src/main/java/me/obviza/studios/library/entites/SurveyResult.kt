/*
 * Builds a serializable survey result from raw SurveyData. Missing respondent counts and survey
 * type get defaults, and each choice is converted through SurveyResultChoice.fromSurveyChoiceData
 * in the same order.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

import me.obviza.studios.library.presenters.live.mode.LiveSurveyMode

data class SurveyResult(
    val id: String,
    val title: String,
    val totalRespondents: Number,
    val consensus: Int,
    val mode: LiveSurveyMode,
    var choices: List<SurveyResultChoice>
) : Serializable {
    companion object {
        /**
         * Mode is NONE when surveyType is null or getEnumFromString returns null, and a null
         * totalRespondents becomes 0, so the result never holds a null count.
         */
        fun fromSurveyData(data: SurveyData): SurveyResult {
            return SurveyResult(
                id = data.id,
                title = data.topic,
                totalRespondents = data.totalRespondents ?: 0,
                consensus = data.consensus,
                mode = data.surveyType?.let { LiveSurveyMode.getEnumFromString(it) } ?: LiveSurveyMode.NONE,
                choices = data.choices.map { SurveyResultChoice.fromSurveyChoiceData(it) }
            )
        }

    }
}
