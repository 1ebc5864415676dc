/*
 * Lists the four interaction states a choice can be in.
 */
package me.obviza.studios.library.presenters.live.base

enum class ChoiceState {
    SELECTABLE,
    SELECTED,
    UNSELECTED,
    DISABLED,
}
