/*
 * Reports a Quiz back to its host on dismissal or after an answer.
 */
package me.obviza.studios.library.presenters.live.base.quiz

import me.obviza.studios.library.entites.Quiz

interface QuizFragmentCallback {
    fun onQuizDismiss(quiz: Quiz)
    fun onQuizUserAnswered(quiz: Quiz)
}
