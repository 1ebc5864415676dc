/*
 * Holds one question's quiz results as a serializable value. It is built from nullable
 * QuestionResultData, where absent fields become an empty string, zero, an empty list or a default
 * Sponsor.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

import me.obviza.studios.library.presenters.live.base.ChoiceResultState

 data class QuizResult(
    val id: String,
    val number: Number,
    val totalRespondents: Number,
    val question: String,
    val choices: List<ChoiceResult>,
    var selectedChoiceState: ChoiceResultState,
    val sponsor: Sponsor,
    /**
     * Taken from the question data's cipher
     */
    val parentViewer: String
) : Serializable {
    companion object {
        /**
         * selectedChoiceState always starts as ChoiceResultState.NONE; it is the only var, so the
         * selection is set later on the same instance.
         */
        fun fromQuestionData(data: QuestionResultData): QuizResult {
            return QuizResult(
                data.questionId ?: "",
                data.questionNumber ?: 0,
                data.totalRespondents ?: 0,
                data.question ?: "",
                data.choices?.map { ChoiceResult.fromChoiceData(it) } ?: listOf(),
                ChoiceResultState.NONE,
                data.sponsor?.let { Sponsor.fromSponsorData(it) } ?: Sponsor(),
                data.cipher ?: ""
            )
        }
    }
}
