/*
 * Loads the leaders in a chosen sort order and hands the list to the screen, with loading shown
 * while it waits.
 */
package me.obviza.studios.library.presenters.program.program

import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.presenters.leader.LeaderSort

interface LeaderboardContract {
    interface Screen {
        fun showLoading()
        fun hideLoading()
        /**
         * Failures arrive as numeric codes rather than messages.
         */
        fun showLeaderboardList(leaders: List<Leader>)
        fun onLeaderboardError(errorCode: Int)
    }

    interface Presenter {
        /**
         * The sort passed here sets the order of the list that comes back through
         * showLeaderboardList.
         */
        fun getLeaders(sort: LeaderSort)
    }
}
