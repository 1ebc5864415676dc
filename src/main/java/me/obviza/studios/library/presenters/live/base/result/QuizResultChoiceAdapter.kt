/*
 * Displays each ChoiceResult in choiceList as one row, inflating the vh_quiz_result_choice layout
 * for every holder and handing that row's data to QuizResultChoiceViewHolder.bind.
 */
package me.obviza.studios.library.presenters.live.base.result

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.ChoiceResult

class QuizResultChoiceAdapter : RecyclerView.Adapter<QuizResultChoiceViewHolder>() {

    //Variables
    var choiceList: List<ChoiceResult> = emptyList()

    //RecyclerView Adapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizResultChoiceViewHolder {
        // Passing parent with attachToRoot false applies the parent's layout params to the row but
        // leaves adding it to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vh_quiz_result_choice, parent, false)
        return QuizResultChoiceViewHolder(view)
    }

    /**
     * An empty choiceList yields zero rows.
     */
    override fun getItemCount(): Int {
        return choiceList.size
    }

    override fun onBindViewHolder(holder: QuizResultChoiceViewHolder, position: Int) {
        holder.bind(choiceList[position])
    }

}
