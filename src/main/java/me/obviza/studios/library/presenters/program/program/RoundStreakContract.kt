/*
 * The screen receives one row per bonus round, a description built from a reward and a total, and
 * a separator.
 */
package me.obviza.studios.library.presenters.program.program

import me.obviza.studios.library.entites.RoundStreakRow

interface RoundStreakContract {

    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun showLineSeparator()
        fun showRoundStreakList(items: List<RoundStreakRow>)
        fun showDesc(reward: Int, lastExp: Int)
        fun showError()
    }

    interface Presenter {
        fun getBonusStreak()
    }
}
