/*
 * Generic response base holding a typed data payload and an error, both null until deserialized.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

abstract class BaseCoreModel<T> {
    /**
     * Setters are private, so values come from deserialization, not callers.
     */
    @SerializedName("data")
    var data: T? = null
        private set

    @SerializedName("error")
    var error: ErrorData? = null
        private set
}
