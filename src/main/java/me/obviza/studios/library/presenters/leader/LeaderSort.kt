/*
 * Names the two leaderboard ranges the screen switches between: weekly and all-time.
 */
package me.obviza.studios.library.presenters.leader

enum class LeaderSort {
    WEEKLY, ALL_TIME
}
