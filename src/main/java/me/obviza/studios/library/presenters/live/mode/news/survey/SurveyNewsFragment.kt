/*
 * Shows one survey question in the news live mode and picks its status icon from the survey's
 * mode: majority, minority, or the news logo for any other mode. Callers should build it through
 * newInstance, which puts the survey in the fragment's arguments under SURVEY_DATA_KEY.
 */
package me.obviza.studios.library.presenters.live.mode.news.survey

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_survey_news.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.presenters.live.base.survey.SurveyFragment
import me.obviza.studios.library.presenters.live.mode.LiveSurveyMode

class SurveyNewsFragment: SurveyFragment() {

    override val layoutId = R.layout.fragment_survey_news

    override fun setupView() {
        super.setupView()

        val drawableId = when (survey.mode) {
            LiveSurveyMode.MAJORITY -> R.drawable.ic_survey_news_major
            LiveSurveyMode.MINORITY -> R.drawable.ic_survey_news_minor
            else -> R.drawable.logo_survey_news
        }

        ivStatus.setImageResource(drawableId)
    }

    companion object {
        /**
         * Wraps the survey in an arguments Bundle rather than a constructor parameter, so Android
         * can rebuild the fragment with the same data when it is recreated.
         */
        fun newInstance(survey: Survey) : SurveyNewsFragment {

            val args = Bundle().apply {
                putSerializable(SURVEY_DATA_KEY, survey)
            }

            val fragment = SurveyNewsFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
