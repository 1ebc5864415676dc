package me.obviza.studios.library.entites

import java.util.HashMap

/**
 * property must be a java.util.HashMap, not just any Map.
 */
data class Event(
    val event: String,
    val property: HashMap<String, Any>
)
