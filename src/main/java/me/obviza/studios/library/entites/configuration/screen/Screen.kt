/*
 * Wraps a PreStandbyScreen so screen settings nest under one object.
 */
package me.obviza.studios.library.entites.configuration.screen

data class Screen(
    var preStandbyScreen: PreStandbyScreen
)
