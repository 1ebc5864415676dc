/*
 * Supplies the news-mode parts of the live program screen: a presenter built from the current user
 * and quiz, the survey and survey-result fragments, and the winner dialog. The winner dialog and
 * the result fragment both count correct answers in the shared LiveProgramAssistant.surveyList,
 * which the news presenter updates as each survey result is handled, so each shows the tally as it
 * stands at the moment it is built.
 */
package me.obviza.studios.library.presenters.live.mode.news

import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.base.survey.SurveyFragment
import me.obviza.studios.library.presenters.live.base.survey.result.SurveyResultFragment
import me.obviza.studios.library.presenters.live.mode.news.survey.SurveyNewsFragment
import me.obviza.studios.library.presenters.live.mode.news.survey.SurveyNewsResultFragment
import me.obviza.studios.library.presenters.live.mode.news.winner.LiveNewsWinnerDialogFragment

class LiveNewsProgramActivity : LiveProgramActivity() {

    override val isCheckSpectatorMode = false

    /**
     * Builds the news presenter, which registers itself as the base presenter's event subscriber
     * during construction.
     */
    override fun getPresenter(screen: LiveProgramContract.Screen, user: User, liveQuizData: UpcomingQuiz): LiveNewsProgramPresenter
        = LiveNewsProgramPresenter(this, user, liveQuizData)

    override fun onShowWinner(programResult: ProgramResult, totalPrize: Int) {
        // Both values are read before the switch to the UI thread, so the dialog shows them as
        // they were at call time; for example, three cached surveys with two answered correctly
        // give correctCount 2.
        val correctCount = LiveProgramAssistant.surveyList.count { it.isAnswerCorrected }
        val consensus = LiveProgramAssistant.surveyConsensus
        this.runOnUiThread{
            // Showing a dialog through the fragment manager of a destroyed activity throws
            // IllegalStateException; one in the background gets it, allowing state loss.
            if (!this.isDestroyed) {
                supportFragmentManager.beginTransaction()
                    .add(LiveNewsWinnerDialogFragment.newInstance(correctCount, consensus, totalPrize), "LiveNewsWinnerDialogFragment")
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onShowGameResult(correctedAnswerCount: Int, totalQuestions: Int) {

    }

    override fun getSurvey(survey: Survey): SurveyFragment = SurveyNewsFragment.newInstance(survey)

    override fun getSurveyResult(survey: SurveyResult): SurveyResultFragment {
        // Counts correct answers across every survey cached so far, not only the one passed in.
        val correctCount = LiveProgramAssistant.surveyList.count { it.isAnswerCorrected }
        return SurveyNewsResultFragment.newInstance(survey, correctCount)
    }
}
