/*
 * Gson mapping of the streak update JSON with snake_case keys renamed to camelCase; the "package"
 * object becomes levelUpData, and StreakTransform.fromStreakTransformData reads every field except
 * level.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class StreakTransformData (
    @SerializedName("user_id") val userId: String,
    @SerializedName("streak") val streak: Int,
    @SerializedName("exp_point") val expPoint: Int,
    @SerializedName("level") val level: String,
    @SerializedName("consecutive_round_count") val consecutiveRoundCount: Int,
    @SerializedName("exp") val exp: Int,
    @SerializedName("round") val round: Int,
    @SerializedName("bookmark_card") val bookmarkCard: Int,
    @SerializedName("credit") val credit: Int,
    @SerializedName("package") val levelUpData: LevelUpData?
)
