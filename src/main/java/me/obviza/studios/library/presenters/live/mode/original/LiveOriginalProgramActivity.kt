/*
 * Hosts the original live quiz mode on top of the shared live program activity: it builds the
 * presenter, opens the score dialog three seconds after the game result arrives, and picks which
 * fragment shows the program outcome.
 */
package me.obviza.studios.library.presenters.live.mode.original

import android.os.Handler
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveNoWinnerFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.mode.original.winner.LiveOriginalWinnerFragment

class LiveOriginalProgramActivity : LiveProgramActivity() {
    override fun getPresenter(
        screen: LiveProgramContract.Screen,
        user: User,
        liveQuizData: UpcomingQuiz
    ): LiveOriginalProgramPresenter {
        return LiveOriginalProgramPresenter(this, user, liveQuizData)
    }

    override fun onShowGameResult(correctedAnswerCount: Int, totalQuestions: Int) {
        runOnUiThread {
            // Handler() binds to the current thread's looper, so creating it inside runOnUiThread
            // makes the delayed block run on the main thread.
            Handler().postDelayed({
                // The activity can be closed during the three-second wait, and in that case the
                // dialog is never added.
                if (!isDestroyed) {
                    val fragment = LiveOriginalResultDialogFragment.newInstance(
                        correctedAnswerCount,
                        totalQuestions
                    )
                    supportFragmentManager.beginTransaction()
                        .add(fragment, "LiveOriginalResultDialogFragment")
                        .commitAllowingStateLoss()
                }
            }, 3000)
        }
    }

    override fun onShowWinner(programResult: ProgramResult, totalPrize: Int) {
        containerFragment = (
            if (programResult.winners.isNotEmpty()) {
                LiveOriginalWinnerFragment.newInstance(programResult = programResult)
            }
            else {
                LiveNoWinnerFragment.newInstance(totalPrize.toDisplayDecimalPrize())
            }
        )
        containerFragment?.let { it.showFragment(true) }
    }

    override val isCheckSpectatorMode: Boolean
        get() = true
}
