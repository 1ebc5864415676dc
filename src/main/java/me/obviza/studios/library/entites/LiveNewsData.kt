package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Answer fields are vars, changeable after construction; defaults are empty string and false.
 */
data class LiveNewsData(
    @SerializedName("news_id")
    val id: String,

    @SerializedName("answered_choice_id")
    var answeredChoiceId : String = "",

    @SerializedName("is_majority")
    var isMajority : Boolean = false,
)
