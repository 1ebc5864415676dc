/*
 * Builds a serializable Survey from the parent survey id and one parsed ask record, turning each
 * raw choice into a SurveyChoice and the survey_type text into a LiveSurveyMode.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

import me.obviza.studios.library.presenters.live.mode.LiveSurveyMode

data class Survey(
        val surveyId: String,
        val askId: String,
        val title: String,
        val extraLifeGiven: Int,
        val mode: LiveSurveyMode,
        val choices: List<SurveyChoice>
) : Serializable {

    companion object {

        fun fromSurveyData(surveyId: String, data: SurveyData): Survey {
            val askId = data.id
            val title = data.topic
            val extraLifeGiven = data.extraLifeGiven

            // A null survey_type falls back to NONE.
            val mode: LiveSurveyMode = data.surveyType?.let {
                LiveSurveyMode.getEnumFromString(it)
            } ?: LiveSurveyMode.NONE

            // With is_shuffle set, the mapped choices come back in random order, so repeated
            // conversions of the same data can differ; otherwise feed order is kept.
            val choices = if (data.isShuffle) {
                data.choices.map { SurveyChoice.fromSurveyChoiceData(it) }.toMutableList().shuffled()
            } else {
                data.choices.map { SurveyChoice.fromSurveyChoiceData(it) }
            }

            return Survey(surveyId, askId, title, extraLifeGiven, mode, choices)
        }
    }
}
