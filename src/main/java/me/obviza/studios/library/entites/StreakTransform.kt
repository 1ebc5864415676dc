/*
 * Serializable streak result that fromStreakTransformData copies from the Gson
 * StreakTransformData, passing the same LevelUpData reference through.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class StreakTransform(
    val userId: String,
    val expPoint: Int,
    val streak: Int,
    val consecutiveRoundCount: Int,
    val exp: Int,
    val round: Int,
    val bookmarkCard: Int,
    val credit: Int,
    val levelUpData: LevelUpData?
): Serializable {
    companion object {
        /**
         * Arguments are positional in this class's order, where expPoint comes before streak,
         * unlike StreakTransformData; the level string is not carried over.
         */
        fun fromStreakTransformData(data: StreakTransformData): StreakTransform {
            return StreakTransform(
                data.userId,
                data.expPoint,
                data.streak,
                data.consecutiveRoundCount,
                data.exp,
                data.round,
                data.bookmarkCard,
                data.credit,
                data.levelUpData
            )
        }
    }
}
