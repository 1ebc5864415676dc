/*
 * Pairs a fixed news id with a mutable answered choice id and majority flag, defaulting to empty
 * and false.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LiveNewsData(
    @SerializedName("news_id")
    val id: String,

    @SerializedName("answered_choice_id")
    var answeredChoiceId : String = "",

    @SerializedName("is_majority")
    var isMajority : Boolean = false,
)
