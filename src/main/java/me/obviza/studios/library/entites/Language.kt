/*
 * Pairs a language code with a name that starts empty and may be set later.
 */
package me.obviza.studios.library.entites

data class Language(
    val code: String,
    var name: String = ""
)
