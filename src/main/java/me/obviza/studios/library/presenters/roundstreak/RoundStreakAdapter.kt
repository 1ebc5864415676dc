/*
 * Shows round-streak rows in a RecyclerView with a single header at position 0 that displays
 * headerText. Every later position n binds items[n - 1], so the list is one slot longer than
 * items. The click callback is passed to every row holder, which attaches it only on the last row.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.RoundStreakRow

class RoundStreakAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<RoundStreakRow> = listOf()

    var headerText: SpannableStringBuilder? = null

    var onClickLastRow: ((bonus: Int) -> Unit)? = null

    private var typeHeader = 0
    private val typeNormal = 1

    /**
     * With no items the header is not shown either; otherwise one extra slot holds it, so 5 rows
     * give 6 positions.
     */
    override fun getItemCount() = if (items.isEmpty()) 0 else items.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) typeHeader else typeNormal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeHeader) {
            RoundStreakHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_round_streak_header, parent, false))
        } else {
            RoundStreakViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_round_streak_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RoundStreakHeaderViewHolder -> holder.bind(headerText)
            is RoundStreakViewHolder -> holder.bind(getNormalItem(position), onClickLastRow)
        }
    }

    private fun getNormalItem(position: Int): RoundStreakRow {
        // Removes the header offset, so position 3 reads items[2]. Position 0 always binds the
        // header, so only positions 1 and up reach here, and position 1 gives index 0 through
        // either branch.
        val index = if (position == 0 || position == 1) 0 else position - 1
        return items[index]
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }
}
