/*
 * Shows the outcome of one quiz question. onCreate reads a serialized QuizResult from the fragment
 * arguments. setupView then fills the question text, the status banner with its sound and pulse,
 * the per-choice result list and an optional sponsor strip. Instances need to come from
 * newInstance, because quizResult is only set from arguments. When the view is torn down, a
 * dismiss event carrying the question number is tracked.
 */
package me.obviza.studios.library.presenters.live.base.result

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlinx.android.synthetic.main.fragment_quiz_result.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.SoundEffectHelper
import me.obviza.studios.library.commons.live.LiveProgramConstant
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.Sponsor
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.ChoiceResultState
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant

class QuizResultFragment: BaseFragment() {

    //Variables
    private lateinit var choiceResultAdapter: QuizResultChoiceAdapter
    /**
     * This is assigned only in onCreate, so setupView and onDestroyView depend on arguments having
     * carried the QuizResult.
     */
    private lateinit var quizResult: QuizResult

    //BaseFragment
    override val layoutId: Int = R.layout.fragment_quiz_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key is the same one newInstance writes.
            quizResult = it.getSerializable(QUIZ_RESULT_DATA_KEY) as QuizResult
        }
    }

    override fun setupView() {
        super.setupView()
        tvQuestion.text = quizResult.question
        setResultStatus()
        showChoicesResult()
        checkSponsor()
    }

    private fun setResultStatus() {
        // If tvSelectedStatus is null, the whole block is skipped. Since showResultStatus is
        // called from inside it, no sound plays either.
        tvSelectedStatus?.apply {
            when (quizResult.selectedChoiceState) {
                // NONE hides the banner and plays no sound. MISSED reuses the incorrect background
                // and sound but shows its own text.
                ChoiceResultState.NONE -> visibility = View.GONE
                ChoiceResultState.CORRECT -> showResultStatus(R.string.LiveQuizResult_Correct_Text, R.drawable.bg_button_quiz_correct, SoundEffectHelper.SoundEffect.RESULT_CORRECT)
                ChoiceResultState.INCORRECT -> showResultStatus(R.string.LiveQuizResult_Wrong_Text, R.drawable.bg_button_quiz_incorrect, SoundEffectHelper.SoundEffect.RESULT_INCORRECT)
                ChoiceResultState.EXTRA_LIFE -> showResultStatus(R.string.LiveQuizResult_ExtraLife_Text, R.drawable.bg_button_quiz_extra_life, SoundEffectHelper.SoundEffect.RESULT_EXTRA_LIFE)
                ChoiceResultState.MISSED -> showResultStatus(R.string.LiveQuizResult_Missed_Text, R.drawable.bg_button_quiz_incorrect, SoundEffectHelper.SoundEffect.RESULT_INCORRECT)
                else -> {}
            }
        }
    }

    private fun showChoicesResult() {
        // The list is assigned before the adapter is attached. Assigning choiceList triggers no
        // refresh, so the first layout must already see it.
        choiceResultAdapter = QuizResultChoiceAdapter().apply {
            choiceList = quizResult.choices
        }
        rvChoices.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = choiceResultAdapter
        }
    }

    private fun showResultStatus(resId: Int, resBgId: Int, sound: SoundEffectHelper.SoundEffect) {
        tvSelectedStatus?.apply {
            text = getString(resId)
            // The label is needed because inside apply a bare context would resolve to the
            // TextView's own context.
            background = ContextCompat.getDrawable(this@QuizResultFragment.context!!, resBgId)
            showViewStatusAnimation(this)
        }
        // A sound plays once for each call, alongside the pulse on the banner.
        SoundEffectHelper.playSound(activity!!, sound)
    }

    private fun showViewStatusAnimation(view: View) {
        // Pulses the view for 475 ms.
        YoYo.with(Techniques.Pulse).duration(475).playOn(view)
    }

    private fun checkSponsor() {
        val sponsor = quizResult.sponsor
        // When isDisplay is false, lnSponsor keeps whatever visibility the layout gives it.
        if (sponsor.isDisplay) {
            showSponsor(sponsor)
        }
    }

    private fun showSponsor(sponsor: Sponsor) {
        lnSponsor.visibility = View.VISIBLE
        // An empty title or subtitle hides its view rather than leaving a blank line. Both texts
        // share sponsor.textColor.
        if (sponsor.title.isNotEmpty()) {
            tvTitle.text = sponsor.title
            tvTitle.setTextColor(sponsor.textColor)
        } else {
            tvTitle.visibility = View.GONE
        }
        if (sponsor.subTitle.isNotEmpty()) {
            tvSubtitle.text = sponsor.subTitle
            tvSubtitle.setTextColor(sponsor.textColor)
        } else {
            tvSubtitle.visibility = View.GONE
        }
        setShapeBGColor(sponsor.bgColor)
        // Loads sponsor.imageUrl into ivSponsor at high request priority.
        Glide.with(context!!)
            .load(sponsor.imageUrl)
            .apply(RequestOptions().priority(Priority.HIGH))
            .into(ivSponsor)
    }

    /**
     * The existing background is recoloured in place for the three drawable types handled here.
     * Any other background type is left as it is.
     */
    private fun setShapeBGColor(color: Int) {
        val drawable = lnSponsor.background
        when (drawable) {
            is ShapeDrawable -> drawable.paint.color = color
            is GradientDrawable -> drawable.setColor(color)
            is ColorDrawable -> drawable.color = color
        }
    }

    override fun onDestroyView() {
        // Tracking runs before super.onDestroyView, while quizResult is still available to supply
        // the question number.
        LiveProgramAssistant.track(LiveProgramConstant.Event.DISMISS_SOLUTION, LiveProgramConstant.Property.NUMBER, quizResult.number, true)
        super.onDestroyView()
    }

    companion object {
        private const val QUIZ_RESULT_DATA_KEY = "quizResultData"

        /**
         * Packs the QuizResult as a Serializable under QUIZ_RESULT_DATA_KEY, which is what
         * onCreate expects to find.
         */
        fun newInstance(quizResult: QuizResult): QuizResultFragment {
            return QuizResultFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(QUIZ_RESULT_DATA_KEY, quizResult)
                }
            }
        }
    }
}
