/*
 * Binds one survey choice to its row text view, styling it by whether the choice is marked as the
 * answer and disabling it once the survey has been answered.
 */
package me.obviza.studios.library.presenters.live.base.survey

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.vh_survey_choice.view.*

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyChoice

class SurveyChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(choice: SurveyChoice, onClickChoice: ((SurveyChoice) -> Unit)?, isAnswered: Boolean) {
        // When the row layout has no tvChoice view, nothing is bound.
        itemView.tvChoice?.let { view ->
            view.text = choice.title
            view.isEnabled = !isAnswered

            when {
                choice.isAnswer -> {
                    view.setBackgroundResource(R.drawable.bg_button_survey_choice_selected)
                    view.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColor))
                }

                else -> {
                    view.setBackgroundResource(R.drawable.bg_button_survey_choice)
                    view.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorDarkPurple))
                    // Only unselected choices get a listener here, and it passes this row's choice
                    // to the callback.
                    view.setOnClickListener {
                        onClickChoice?.invoke(choice)
                    }
                }
            }
        }
    }
}
