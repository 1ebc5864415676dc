/*
 * Holds the round-streak list header and puts the adapter's header text into its description view;
 * a null text leaves the view's existing text.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.text.SpannableStringBuilder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.PyTextView

class RoundStreakHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bind(headerText: SpannableStringBuilder?) {
        headerText?.let {
            itemView.findViewById<PyTextView>(R.id.tvDesc).text = it
        }
    }
}
