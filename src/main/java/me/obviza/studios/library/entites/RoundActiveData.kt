/*
 * Holds a round's activity record, mapped by Gson from snake_case JSON keys; the "package" key
 * fills levelUpData.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Only userId, quizId, bonusLife and extraLife are declared non-null, so callers must handle the
 * rest being absent.
 */
data class RoundActiveData(
    @SerializedName("user_id") val userId: String,
    @SerializedName("quiz_id") val quizId: String,
    @SerializedName("last_quiz_id") val lastQuizId: String?,
    @SerializedName("streak") val streak: Int?,
    @SerializedName("bonus_life") val bonusLife: Int,
    @SerializedName("extra_life") val extraLife: Int,
    @SerializedName("level") val level: String?,
    @SerializedName("package") val levelUpData: LevelUpData?,
    @SerializedName("exp_point") val expPoint: Int?
)
