/*
 * Holds the integer list read from the JSON "level_bonus" field.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LevelBonusList(
    @SerializedName("level_bonus") val levelBonusList: List<Int>
)
