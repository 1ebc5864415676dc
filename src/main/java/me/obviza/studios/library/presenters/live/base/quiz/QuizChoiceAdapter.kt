/*
 * Shows the quiz choices, one inflated row per Choice, and gives each row the click handler
 * current at bind time.
 */
package me.obviza.studios.library.presenters.live.base.quiz

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Choice

class QuizChoiceAdapter : RecyclerView.Adapter<QuizChoiceViewHolder>() {
    var onClickChoice: ((Choice) -> Unit)? = null
    /**
     * Assigning a new list does not refresh the rows by itself; the adapter reads it only on the
     * next count or bind.
     */
    var choiceList = listOf<Choice>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizChoiceViewHolder {
        return QuizChoiceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_quiz_choice, parent, false)
        )
    }

    override fun getItemCount(): Int = choiceList.size
    override fun onBindViewHolder(holder: QuizChoiceViewHolder, position: Int) {
        // The handler is passed on each bind, so a later change to onClickChoice reaches a row
        // only once it is bound again.
        holder.bind(choiceList[position], onClickChoice)
    }
}
