/*
 * Turns a list of WinnerData into vh_live_winner rows. Each row gets its winner, its position and
 * the amount flag, and LiveWinnerViewHolder does all of the binding.
 */
package me.obviza.studios.library.presenters.live.mode.original.winner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.WinnerData

class LiveWinnerAdapter :
        RecyclerView.Adapter<LiveWinnerViewHolder>() {
    /**
     * Nothing here calls notify, so a change to either field shows only when rows are bound again.
     */
    var winnerList: List<WinnerData> = emptyList()
    var isShowWinnerAmount = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveWinnerViewHolder {
        return LiveWinnerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.vh_live_winner, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return winnerList.size
    }

    override fun onBindViewHolder(holder: LiveWinnerViewHolder, position: Int) {
        // The position is passed along so the holder can stagger rows by even and odd index.
        winnerList[position].let { winner ->

            holder.bind(winner, position, isShowWinnerAmount)
        }
    }
}
