/*
 * Holds one quiz question read from JSON, with choices, sponsor, checksum and cipher.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable; questionId and question default to empty strings only when the
 * constructor runs without them.
 */
data class QuestionData(
    @SerializedName("question_id")
    val questionId: String? = "",
    @SerializedName("question_number")
    val questionNumber: Number?,
    @SerializedName("total_respondents")
    val totalRespondents: Number?,
    @SerializedName("question")
    val question: String? = "",
    @SerializedName("extra_life_given")
    val extraLifeGiven: Int?,
    @SerializedName("choices")
    val choices: List<ChoiceData>?,
    @SerializedName("checksum")
    val checksum: String?,
    @SerializedName("sponsor")
    val sponsor: SponsorData?,
    @SerializedName("cipher")
    val cipher: String?,
)
