/*
 * Holds a displayable poll choice result with mutable display state and percentage. It is built
 * from the parsed ChoiceResultData through the companion factory.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

import me.obviza.studios.library.presenters.live.base.ChoiceResultState

/**
 * The state and percent fields are var, so callers can update them after creation; the class is
 * Serializable.
 */
data class ChoiceResult(
    val choiceId: String,
    val answer: String,
    val isCorrectAnswer: Boolean,
    val numberOfRespondents: Number,
    var state: ChoiceResultState,
    var percent: Int
) : Serializable {

    companion object {
        /**
         * A null isCorrectAnswer becomes false and a null count becomes 0; state always starts at
         * NONE and percent at 5.
         */
        fun fromChoiceData(data: ChoiceResultData): ChoiceResult =
            ChoiceResult(
                choiceId = data.choiceId,
                answer = data.answer,
                isCorrectAnswer = data.isCorrectAnswer ?: false,
                numberOfRespondents = data.numberOfRespondents ?: 0,
                state = ChoiceResultState.NONE,
                percent = 5
            )
    }
}
