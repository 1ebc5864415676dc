/*
 * Pairs an event name with a mutable map of property values of any type.
 */
package me.obviza.studios.library.entites

import java.util.HashMap

data class Event(
    val event: String,
    val property: HashMap<String, Any>
)
