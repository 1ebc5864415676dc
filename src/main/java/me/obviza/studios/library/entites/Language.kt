package me.obviza.studios.library.entites

/**
 * name defaults to empty and stays mutable for later filling.
 */
data class Language(
    val code: String,
    var name: String = ""
)
