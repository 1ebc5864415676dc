/*
 * Serializable program outcome built from ProgramResultData by fromProgramResultData.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class ProgramResult(
    val winners: MutableList<WinnerData>,
    val finalQuizNumber: Int,
    val prizeEach: Double,
    var message: String
) : Serializable {
    companion object {
        /**
         * Copies winners into a new mutable list and replaces null fields with 0, 0.0 or an empty
         * string.
         */
        fun fromProgramResultData(data: ProgramResultData): ProgramResult {

            return ProgramResult(
                data.winners.toMutableList() ,
                data.finalQuizNumber ?: 0,
                data.prizeEach?.toDouble() ?: 0.0,
                data.message ?: ""
            )
        }
    }
}
