/*
 * Request body naming a quiz, a question number and the chosen choice.
 */
package me.obviza.studios.library.entites

data class BodyAnswerRequest(val quiz_id: String, val question_number: Number, val choice_id: String)
