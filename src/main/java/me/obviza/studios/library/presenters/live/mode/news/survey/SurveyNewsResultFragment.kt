/*
 * Shows the result of one news-mode survey question together with the player's running score.
 * newInstance stores the SurveyResult and the corrected count in the arguments. onCreate reads the
 * count back into a field, and setupView then uses it. setupView picks the mode icon the same way
 * as the question screen. It then shows either a score label or a "not received" label, each with
 * its own background, and plays a short pulse on that label.
 */
package me.obviza.studios.library.presenters.live.mode.news.survey

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.fragment_news_result.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.presenters.live.base.survey.result.SurveyResultFragment
import me.obviza.studios.library.presenters.live.mode.LiveSurveyMode

class SurveyNewsResultFragment: SurveyResultFragment() {

    override val layoutId = R.layout.fragment_news_result

    private var correctedCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, or the key is missing, correctedCount stays 0, because
        // Bundle.getInt defaults to 0.
        arguments?.run {
            correctedCount = getInt(SURVEY_CORRECTED_COUNT_KEY)
        }
    }

    override fun setupView() {
        super.setupView()

        val drawableId = when (surveyResult.mode) {
            LiveSurveyMode.MAJORITY -> R.drawable.ic_survey_news_major
            LiveSurveyMode.MINORITY -> R.drawable.ic_survey_news_minor
            else -> R.drawable.logo_survey_news
        }

        ivStatus.setImageResource(drawableId)

        val totalConsensus = surveyResult.consensus
        // The score text is shown only when some choice is both answered and has a status other
        // than NONE; an answered choice whose status is NONE falls through to the "not received"
        // branch.
        val answeredChoice = surveyResult.choices.firstOrNull { it.isAnswered && it.status != LiveSurveyMode.NONE }

        if (answeredChoice != null) {
            // The string resource is filled with "correct/total", e.g. 3 correct out of 5
            // consensus questions becomes "3/5".
            showResultStatus(getString(R.string.LiveNewsResult_GetScore_Text).format("$correctedCount/$totalConsensus"),R.drawable.bg_button_news_status_in_majority)
        } else {
            showResultStatus(getString(R.string.LiveNewsResult_NotReceivedScore_Text),R.drawable.bg_button_news_status_not_in_majority)
        }

    }

    private fun showResultStatus(status: String, @DrawableRes backgroundRes: Int) {
        // The safe call means nothing is set or animated when the label view is not available.
        tvSelectedStatus?.let { label ->
            label.text = status
            label.background = ContextCompat.getDrawable(context!!, backgroundRes)

            showViewStatusAnimation(label)
        }
    }

    private fun showViewStatusAnimation(view: View) {
        YoYo.with(Techniques.Pulse)
            .duration(475)
            .playOn(view)
    }

    companion object {
        private const val SURVEY_CORRECTED_COUNT_KEY = "correctedCountKey"

        fun newInstance(survey: SurveyResult, correctedCount: Int): SurveyNewsResultFragment =
            SurveyNewsResultFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(SURVEY_RESULT_DATA_KEY,survey)
                    putInt(SURVEY_CORRECTED_COUNT_KEY,correctedCount)
                }
            }
    }
}
