/*
 * Feeds survey result choices to a RecyclerView, inflating one choice row per item and binding the
 * choice at its position.
 */
package me.obviza.studios.library.presenters.live.base.survey.result

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyResultChoice

class SurveyResultChoiceAdapter : RecyclerView.Adapter<SurveyResultChoiceViewHolder>() {

    /**
     * The item count and each bind read this list directly. Reassigning it does not notify the
     * RecyclerView, so set it before attaching the adapter.
     */
    var choiceList: List<SurveyResultChoice> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyResultChoiceViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.vh_survey_result_choice, parent, false)
        return SurveyResultChoiceViewHolder(viewItem)
    }

    override fun getItemCount(): Int {
        return choiceList.size
    }

    override fun onBindViewHolder(holder: SurveyResultChoiceViewHolder, position: Int) {
        holder.bind(choiceList[position])
    }
}
