/*
 * Nullable level and bonus life read from JSON, Serializable for Java object streams.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LevelUpData(
    @SerializedName("level")
    val level: String?,
    @SerializedName("bonus_life")
    val bonusLife: Int?
):Serializable
