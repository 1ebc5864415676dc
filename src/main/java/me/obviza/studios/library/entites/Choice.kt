/*
 * Holds one answer option whose state can change after creation; instances made from ChoiceData
 * always start as selectable.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

import me.obviza.studios.library.presenters.live.base.ChoiceState

data class Choice(val choiceId: String, val answer: String, var state : ChoiceState) : Serializable {


    companion object {
        /**
         * Only the id and answer are copied from data; the state is always set to SELECTABLE here.
         */
        fun fromChoiceData(data: ChoiceData) : Choice = Choice(
                data.choiceId,
                data.answer,
                ChoiceState.SELECTABLE
        )
    }
}
