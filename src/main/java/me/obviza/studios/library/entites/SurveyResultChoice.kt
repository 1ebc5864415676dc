/*
 * Holds one answer option of a survey result, built from SurveyChoiceData, with percent, status
 * and answered flag set later.
 */
package me.obviza.studios.library.entites

import java.io.Serializable
import me.obviza.studios.library.presenters.live.mode.LiveSurveyMode

data class SurveyResultChoice(
    val id: String,
    val title: String,
    val respondents: Number,
    var percent: Double = 0.0,
    var status: LiveSurveyMode = LiveSurveyMode.NONE,
    var isAnswered: Boolean = false
) : Serializable {
    companion object {
        /**
         * Only id, answer and respondents are taken from the data. Percent starts at 0.0, status
         * at NONE and isAnswered at false, and null respondents become 0.
         */
        fun fromSurveyChoiceData(data: SurveyChoiceData): SurveyResultChoice {
            return SurveyResultChoice(
                id = data.id,
                title = data.answer,
                respondents = data.respondents ?: 0,
            )
        }
    }
}
