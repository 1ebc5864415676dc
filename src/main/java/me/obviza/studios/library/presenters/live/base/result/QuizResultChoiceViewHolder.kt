/*
 * Styles one row of the quiz result list from a ChoiceResult. It shows the answer text and the
 * respondent count, and lets the choice's state pick the text colour, status icon and progress-bar
 * drawable. It then animates the bar from zero up to the choice's percent.
 */
package me.obviza.studios.library.presenters.live.base.result

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.vh_quiz_result_choice.view.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.toFormatAmount
import me.obviza.studios.library.entites.ChoiceResult
import me.obviza.studios.library.presenters.live.base.ChoiceResultState

class QuizResultChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(choiceResult: ChoiceResult) {
        val totalAmount = choiceResult.numberOfRespondents.toFormatAmount()
        itemView.apply {
            tvChoice.text = choiceResult.answer
            tvAmount.text = totalAmount
            // Each of the four handled states sets the text colour, the status icon or its
            // visibility, and the bar drawable. Any other state falls to the empty else branch and
            // leaves those views unchanged.
            when (choiceResult.state) {
                ChoiceResultState.CORRECT -> {
                    tvChoice.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor))
                    ivStatus.setImageResource(R.drawable.ic_correct)
                    ivStatus.visibility = View.VISIBLE
                    pbResult.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_quiz_correct)
                }
                ChoiceResultState.EXTRA_LIFE -> {
                    tvChoice.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor))
                    ivStatus.setImageResource(R.drawable.ic_heart_s)
                    ivStatus.visibility = View.VISIBLE
                    // EXTRA_LIFE and NONE pick the bar from isCorrectAnswer, so the correct choice
                    // still gets the correct bar even when its state is not CORRECT. Other choices
                    // get the neutral bar.
                    pbResult.progressDrawable = if (choiceResult.isCorrectAnswer) ContextCompat.getDrawable(context, R.drawable.progressbar_quiz_correct) else ContextCompat.getDrawable(context, R.drawable.progressbar_quiz_none)
                }
                ChoiceResultState.INCORRECT -> {
                    tvChoice.setTextColor(ContextCompat.getColor(context, R.color.textIncorrectColor))
                    ivStatus.setImageResource(R.drawable.ic_incorrect)
                    ivStatus.visibility = View.VISIBLE
                    pbResult.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_quiz_incorrect)
                }
                ChoiceResultState.NONE -> {
                    tvChoice.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor))
                    ivStatus.visibility = View.GONE
                    pbResult.progressDrawable = if (choiceResult.isCorrectAnswer) ContextCompat.getDrawable(context, R.drawable.progressbar_quiz_correct) else ContextCompat.getDrawable(context, R.drawable.progressbar_quiz_none)
                }
                else -> { }
            }
            // This runs on every bind, including rebinds of recycled holders, so the bar always
            // restarts its fill from zero.
            showProgress(choiceResult.percent)
        }
    }


    private fun showProgress(percent: Int) {
        // The animator drives the bar's progress setter from 0 to percent over 275 ms at an even
        // rate. For example, percent 40 makes the bar rise steadily from 0 to 40.
        val animator = ObjectAnimator.ofInt(itemView.pbResult, "progress", 0, percent)
        animator.duration = 275
        animator.interpolator = LinearInterpolator()
        animator.start()
    }
}
