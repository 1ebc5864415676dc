package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Setters are private, so outside code can read data and error but never assign them.
 */
abstract class BaseCoreModel<T> {
    @SerializedName("data")
    var data: T? = null
        private set

    @SerializedName("error")
    var error: ErrorData? = null
        private set
}
