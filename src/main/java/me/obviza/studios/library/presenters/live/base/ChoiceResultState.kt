/*
 * Lists the five result states a choice can take.
 */
package me.obviza.studios.library.presenters.live.base

enum class ChoiceResultState { NONE, CORRECT, INCORRECT, EXTRA_LIFE, MISSED }
