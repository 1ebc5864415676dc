/*
 * Adapts a leader list for the leaderboard RecyclerView in three sections: one header showing the
 * top three, one plain row for each remaining leader, and a footer. Assigning leaderList splits
 * the input into headerList and normalList, and the section overrides read only those two lists.
 * Callers must call notifyDataSetChanged after assigning, since the setter does not.
 */
package me.obviza.studios.library.presenters.leader

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.widgets.HeaderFooterRecyclerViewAdapter

class LeaderboardAdapter : HeaderFooterRecyclerViewAdapter() {
    // Setting only rebuilds the header and normal lists
    var leaderList: List<Leader> = emptyList()
        set(value) {
            initDisplayList(value)
        }

    private val headerList = mutableListOf<Leader>()
    private val normalList = mutableListOf<Leader>()

    override fun getBasicItemType(position: Int): Int = 0

    /**
     * Rows appear only when a header exists. For example, five leaders give a header of 3 and 2
     * rows, two leaders give a header and 0 rows, and an empty list gives neither.
     */
    override fun getBasicItemCount(): Int = if (headerList.isNotEmpty()) normalList.size else 0

    // The first three leaders go to the header, the rest to the list
    private fun initDisplayList(value: List<Leader>) {
        // Clearing first makes each assignment replace the previous split rather than append to
        // it.
        headerList.clear()
        normalList.clear()

        for (i in value.indices) {
            if (i !in 0..2) {
                normalList.add(value[i])
            } else {
                headerList.add(value[i])
            }
        }
    }

    override fun useHeader(): Boolean {
        return headerList.isNotEmpty()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaderboardHeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.vh_leader_board_header,
                    parent,
                    false
                )
        )
    }

    override fun onBindHeaderView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LeaderboardHeaderViewHolder) {
            // The single header holder receives the whole header list, which holds up to three
            // leaders.
            holder.bind(headerList)
        }
    }

    override fun useFooter(): Boolean {
        // The footer is present even when the list is empty.
        return true
    }

    override fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaderboardFooterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.vh_leader_board_footer,
                    parent,
                    false
                )
        )
    }

    override fun onBindFooterView(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onCreateBasicItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaderboardNormalViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.vh_leader_board_normal,
                    parent,
                    false
                )
        )
    }

    override fun onBindBasicItemView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LeaderboardNormalViewHolder) {
            // position indexes normalList directly, so it must count from the first plain row, not
            // from the header.
            holder.bind(position, normalList[position])
        }
    }
}
