/*
 * Feeds survey choices into a RecyclerView, inflating one row per choice and binding it with the
 * shared click callback and answered flag. Every bind reads these fields, so a caller changes them
 * and then requests a rebind.
 */
package me.obviza.studios.library.presenters.live.base.survey

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyChoice

class SurveyChoiceAdapter : RecyclerView.Adapter<SurveyChoiceViewHolder>() {
    /**
     * Rows are shown in this list's order, and an empty list shows no rows.
     */
    var choiceList: List<SurveyChoice> = listOf()
    var isAnswered = false
    var onClickChoice: ((SurveyChoice) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyChoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vh_survey_choice, parent, false)
        return SurveyChoiceViewHolder(view)
    }

    override fun getItemCount(): Int = choiceList.size

    override fun onBindViewHolder(holder: SurveyChoiceViewHolder, position: Int) {
        holder.bind(choiceList[position], onClickChoice, isAnswered)
    }
}
