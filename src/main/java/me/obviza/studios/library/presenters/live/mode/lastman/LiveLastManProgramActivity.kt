/*
 * Runs the last-man mode of a live quiz program. It supplies the mode's presenter and shows a
 * non-cancelable elimination dialog three seconds after a game result arrives. When the program
 * ends, it picks the winner screen from the number of winners and hands that screen to the
 * inherited container.
 */
package me.obviza.studios.library.presenters.live.mode.lastman

import android.os.Handler
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveNoWinnerFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.mode.lastman.winner.LiveLastManWinnerFragment
import me.obviza.studios.library.presenters.live.mode.original.winner.LiveOriginalWinnerFragment

class LiveLastManProgramActivity : LiveProgramActivity() {

    override val isCheckSpectatorMode: Boolean = true

    override fun getPresenter(
        screen: LiveProgramContract.Screen,
        user: User,
        liveQuizData: UpcomingQuiz): LiveLastManProgramPresenter {
        // The screen argument is not passed on; this activity itself is given to the presenter as
        // the screen.
        return LiveLastManProgramPresenter(this, user, liveQuizData)
    }

    override fun onShowGameResult(correctedAnswerCount: Int, totalQuestions: Int) {
        runOnUiThread {
            // The Handler is created inside runOnUiThread, so it posts on the main looper; the
            // 3000 ms delay holds the dialog back three seconds.
            Handler().postDelayed({
                // The activity can be destroyed during the delay, and adding a fragment to it then
                // would fail, so the add is skipped.
                if (!isDestroyed) {
                    val fragment: DialogFragment = LiveLastManResultDialogFragment.newInstance(correctedAnswerCount)
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // state has been saved.
                    supportFragmentManager.beginTransaction()
                        .add(fragment, "LiveLastManResultDialogFragment")
                        .commitAllowingStateLoss()
                }
            }, 3000)
        }
    }

    override fun onShowWinner(programResult: ProgramResult, totalPrize: Int) {
        // The winner count picks the screen: two or more use the shared winner list with false,
        // exactly one uses the single-winner screen, and zero uses the no-winner screen with the
        // total prize formatted.
        containerFragment = if (programResult.winners.size > 1) {
            LiveOriginalWinnerFragment.newInstance(programResult, false)
        } else if (programResult.winners.size == 1){
            // The !! cannot throw here because this branch runs only when the list holds exactly
            // one winner.
            LiveLastManWinnerFragment.newInstance(
                programResult.winners.firstOrNull()!!,
                programResult.message)
        } else {
            LiveNoWinnerFragment.newInstance(totalPrize.toDisplayDecimalPrize())
        }
        containerFragment?.let {
            it.showFragment(true)
        }
    }

}
