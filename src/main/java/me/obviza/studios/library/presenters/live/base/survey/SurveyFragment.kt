/*
 * Shows one survey passed in the arguments: its title, an optional extra-life line and its
 * choices. newInstance stores the survey, and onCreate reads it back before setupView uses it. The
 * first tapped choice becomes the answer, locks the list and is reported to the hosting activity.
 */
package me.obviza.studios.library.presenters.live.base.survey

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_survey.*

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity

open class SurveyFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_survey

    lateinit var survey: Survey
    private lateinit var surveyChoiceAdapter: SurveyChoiceAdapter

    internal var parentCallback: SurveyFragmentCallback? = null

    companion object {
        const val SURVEY_DATA_KEY = "surveyData"

        fun newInstance(survey: Survey): SurveyFragment {
            val fragment = SurveyFragment()
            val args = Bundle()
            args.putSerializable(SURVEY_DATA_KEY, survey)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Without arguments survey is never set, so the fragment must come from newInstance
            // before setupView runs.
            survey = it.getSerializable(SURVEY_DATA_KEY) as Survey
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Only a LiveProgramActivity host is accepted; any other host fails the cast and
            // throws here.
            parentCallback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement SurveyFragmentCallback")
        }
    }

    override fun setupView() {
        super.setupView()

        tvTopic.text = survey.title
        // A count of zero or less hides the extra-life line.
        if (survey.extraLifeGiven > 0) {
            tvHeartGiven.text = String.format(getString(R.string.LiveSurveyQuiz_ExtraLife_Text), survey.extraLifeGiven)
        } else {
            tvHeartGiven.visibility = View.GONE
        }

        initChoice()
    }

    private fun initChoice() {
        surveyChoiceAdapter = SurveyChoiceAdapter().apply {
            onClickChoice = { selectedChoice ->
                // Only the first selection counts; afterwards the choices are locked
                if (!isAnswered) {
                    isAnswered = true

                    choiceList.forEach {
                        // Equality with the tapped choice marks it as the answer and clears the
                        // others, and the full rebind that follows disables every row.
                        it.isAnswer = it == selectedChoice
                    }
                    notifyDataSetChanged()

                    parentCallback?.onSurveyAnswered(survey)
                }
            }
            choiceList = survey.choices
        }

        rvSurvey.layoutManager = LinearLayoutManager(rvSurvey.context)
        rvSurvey.adapter = surveyChoiceAdapter
    }
}
