/*
 * Represents one user's list of Event items for a single quiz, along with extra-life settings,
 * mapped from JSON keys.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * The JSON array under journey becomes a MutableList, so events can be added or removed after
 * parsing.
 */
data class Journey(
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("quiz_id")
        val quizId: String,
        @SerializedName("journey")
        val journeys: MutableList<Event>,
        @SerializedName("is_allow_extra_life")
        val isAllowExtraLife: Boolean,
        @SerializedName("max_extra_life")
        val maxExtraLife: Int
)
