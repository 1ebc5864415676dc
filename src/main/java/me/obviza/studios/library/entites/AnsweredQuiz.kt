/*
 * Wraps a list of Quiz values in one Serializable object.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class AnsweredQuiz(val list: List<Quiz>) : Serializable
