/*
 * Builds a round's state from RoundActiveData, turning a missing last quiz id, streak or
 * experience points into an empty string or zero.
 */
package me.obviza.studios.library.entites

data class RoundActive(
    val userId: String,
    val quizId: String,
    val lastQuizId: String,
    val streak: Int,
    val bonusLife: Int,
    val extraLife: Int,

    val levelUpData: LevelUpData?,
    val expPoint: Int
) {
    companion object {
        /**
         * The other fields are copied as given, so levelUpData can stay null.
         */
        fun fromRoundActiveData(data: RoundActiveData) = RoundActive(
            data.userId,
            data.quizId,
            data.lastQuizId ?: "",
            data.streak ?: 0,
            data.bonusLife,
            data.extraLife,
            data.levelUpData,
            data.expPoint ?: 0
        )
    }
}
