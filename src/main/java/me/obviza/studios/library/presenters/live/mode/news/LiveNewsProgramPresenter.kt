/*
 * Handles news-mode survey results for a live program. Each result has its winning choices marked
 * by majority or minority percent, and the player's cached answer for that survey is flagged as
 * correct or not. The running count of correct answers is then compared with the round's
 * consensus. When that count first reaches the consensus, the presenter sets the shared winner
 * flag in LiveProgramAssistant, sends a claim request with retries and tracks a Winner event. The
 * presenter registers itself as the base presenter's eventSubscribe when it is constructed; events
 * for asked and answered surveys do nothing here.
 */
package me.obviza.studios.library.presenters.live.mode.news

import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.component.CallUtils
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.ProgramServiceInterface
import me.obviza.studios.library.entites.BodyClaimWinnerRequest
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.LiveSurveyData
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.SurveyResultChoice
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.BaseLiveProgramPresenter
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.mode.LiveMode
import me.obviza.studios.library.presenters.live.mode.LiveSurveyMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveNewsProgramPresenter(val screen: LiveProgramContract.Screen, user: User, liveQuizData: UpcomingQuiz): BaseLiveProgramPresenter(screen, user, liveQuizData), BaseLiveProgramPresenter.EventSubscribe {

    /**
     * Read once at construction and sent as the body of the winner claim.
     */
    private val programId = liveQuizData.id

    init {
        this.eventSubscribe = this
    }

    override fun onSurveyResult(survey: SurveyResult) {
        // For any other mode, no choice is marked and the answer cache is left as it was, but the
        // consensus is still stored and checked.
        when(survey.mode) {
            LiveSurveyMode.MAJORITY -> this.prepareMajority(survey)
            LiveSurveyMode.MINORITY -> this.prepareMinority(survey)
            else -> {}
        }

        this.checkConsensus(LiveProgramAssistant.surveyList, survey.consensus)
    }

    private fun prepareMajority(survey: SurveyResult) {
        // Needs at least one choice, because choices[maxIndex] is read even when the loop does not
        // run.
        var maxIndex = 0
        val size = survey.choices.size
        for (i in 0 until size) {
            if (survey.choices[i].percent > survey.choices[maxIndex].percent)
                maxIndex = i
        }

        val trackingTxt = StringBuffer()
        val maxPercent = survey.choices[maxIndex].percent
        // Every choice tied at the top percent is marked, so 40/40/20 marks both 40s; trackingTxt
        // collects their titles, each followed by a space.
        survey.choices.forEach {
            if (it.percent == maxPercent) {
                it.status = LiveSurveyMode.MAJORITY
                trackingTxt.append("${it.title} ")
            }
        }

        this.updateAnswerCache(survey, trackingTxt)
    }

    /**
     * Every choice tied at the lowest percent is marked, e.g. 50/25/25 marks both 25s.
     */
    private fun prepareMinority(survey: SurveyResult) {
        var minIndex = 0
        val size = survey.choices.size
        for (i in 0 until size) {
            if (survey.choices[i].percent < survey.choices[minIndex].percent)
                minIndex = i
        }

        val trackingTxt = StringBuffer()
        val minPercent = survey.choices[minIndex].percent
        survey.choices.forEach {
            if (it.percent == minPercent) {
                it.status = LiveSurveyMode.MINORITY
                trackingTxt.append("${it.title} ")
            }
        }

        this.updateAnswerCache(survey, trackingTxt)
    }

    private fun updateAnswerCache(survey: SurveyResult, trackingTxt: StringBuffer) {
        // Surveys with no cached entry are skipped. The answer counts as correct when the chosen
        // choice has a status other than NONE, for example picking either 40 in a majority result
        // of 40/40/20. If the chosen id is missing from the result, the flag keeps its previous
        // value.
        val data = LiveProgramAssistant.surveyList.firstOrNull { survey.id == it.id } ?: return
        val choice = survey.choices.firstOrNull { data.answeredChoiceId == it.id }
        if (choice != null) {
            data.isAnswerCorrected = choice.status != LiveSurveyMode.NONE
            choice.isAnswered = true
        }
    }

    override fun onSurveyAsked(survey: Survey) {}

    override fun onSurveyAnswered(askId: String, choiceId: String) {}

    private fun checkConsensus(surveys: Set<LiveSurveyData>, consensus: Int) {
        // Stored before the check so that the winner dialog can read it later.
        LiveProgramAssistant.surveyConsensus = consensus
        val correctCount = surveys.count { it.isAnswerCorrected }
        // The player wins once the correct answers reach the consensus count
        if (correctCount > 0 && correctCount == consensus && !LiveProgramAssistant.isWinner) {
            LiveProgramAssistant.isWinner = true
            this.claimWinner()
            this.trackWinner()
        }
    }

    private fun claimWinner() {
        val call = RestService
            .instance
            .create(ProgramServiceInterface::class.java, 5)
            .claimWinner(BodyClaimWinnerRequest(programId))

        // Successful and error responses are both ignored; only failures reach the callback's
        // handling.
        CallUtils.enqueueWithRetry(call, object : Callback<CoreDefaultModel>{

            override fun onResponse(
                call: Call<CoreDefaultModel>?,
                response: Response<CoreDefaultModel>?
            ) {}

            override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                // Only failures that carry a cause are reported through trackingError; a throwable
                // without a cause is dropped.
                t?.cause?.let {
                    this@LiveNewsProgramPresenter.trackingError(it.toString())
                }
            }
        })
    }

    private fun trackWinner() {
        // The map holds Any? because the user and quiz fields it reads may be null.
        val props = mapOf<String, Any?>(
            "User Id" to user.userId,
            "Referral code" to user.referralCode,
            "Total rewards" to user.totalRewards,
            "Quiz at" to liveQuizData.standbyAt,
            "Game Id" to liveQuizData.id,
            "Game Format" to LiveMode.getStringFromEnum(liveQuizData.quizType))
        EventTracking.track("Winner", props)
    }
}
