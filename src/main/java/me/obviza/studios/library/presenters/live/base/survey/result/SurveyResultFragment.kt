/*
 * Shows a survey result screen with the topic, the respondent count with a localized unit, and a
 * list of choice rows. newInstance serializes the SurveyResult into the arguments, onCreate
 * restores it, and setupView reads it, so setupView must run after onCreate.
 */
package me.obviza.studios.library.presenters.live.base.survey.result

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.widgets.PyTextView

open class SurveyResultFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_survey_result
    lateinit var surveyResult: SurveyResult
    private lateinit var surveyChoiceAdapter: SurveyResultChoiceAdapter

    companion object {
        const val SURVEY_RESULT_DATA_KEY = "surveyResultData"

        /**
         * The only shown path that fills the arguments. A fragment created without them leaves
         * surveyResult uninitialized, and setupView then throws on access.
         */
        fun newInstance(survey: SurveyResult): SurveyResultFragment {
            return SurveyResultFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(SURVEY_RESULT_DATA_KEY, survey)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            surveyResult = it.getSerializable(SURVEY_RESULT_DATA_KEY) as SurveyResult
        }
    }


    override fun setupView() {
        super.setupView()
        requireView().findViewById<PyTextView>(R.id.tvTopic).text = surveyResult.title
        requireView().findViewById<PyTextView>(R.id.tvTotalPlayers).let {
            // Number, then a space, then the localized persons text, e.g. 12 respondents gives "12
            // " followed by that text.
            it.text = "${surveyResult.totalRespondents} ${getString(R.string.LiveNewsResult_Persons_Text)}"
        }
        initChoice()
    }

    /**
     * Builds a fresh adapter each time setupView runs and lays the choices out in a vertical
     * linear list.
     */
    private fun initChoice() {
        surveyChoiceAdapter = SurveyResultChoiceAdapter()
        surveyChoiceAdapter.choiceList = surveyResult.choices
        requireView().findViewById<RecyclerView>(R.id.rvSurveyResult).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = surveyChoiceAdapter
        }
    }
}
