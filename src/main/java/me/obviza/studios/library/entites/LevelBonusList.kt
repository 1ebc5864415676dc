package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Holds the "level_bonus" JSON array as integers, keeping array order.
 */
data class LevelBonusList(
    @SerializedName("level_bonus") val levelBonusList: List<Int>
)
