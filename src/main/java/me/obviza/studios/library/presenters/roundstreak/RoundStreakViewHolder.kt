/*
 * Fills one round-streak row with five round cells, a reward icon and a bonus label. The row's
 * received and last-row flags drive the icon, colours and visibility. Each cell is activated from
 * its own item, so selector drawables can switch with that state.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.vh_round_streak_row.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.RoundStreakItem
import me.obviza.studios.library.entites.RoundStreakRow

class RoundStreakViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(rowItem: RoundStreakRow, onClickLastRow: ((bonus: Int) -> Unit)?) {
        itemView.apply {
            // Reads indexes 0 to 4, so roundItems must hold at least five entries or this throws.
            bindItem(ln1, tvRoundTitle1, tvRound1, rowItem.roundItems[0])
            bindItem(ln2, tvRoundTitle2, tvRound2, rowItem.roundItems[1])
            bindItem(ln3, tvRoundTitle3, tvRound3, rowItem.roundItems[2])
            bindItem(ln4, tvRoundTitle4, tvRound4, rowItem.roundItems[3])
            bindItem(ln5, tvRoundTitle5, tvRound5, rowItem.roundItems[4])

            ivReceived.setImageResource(R.drawable.ic_streak_received)

            val isLastRow = rowItem.isLastRow
            ivHeart.also {
                // The last row shows a chest instead of a heart and is the only row that reports
                // its bonus on tap. The else branch clears the listener because a recycled holder
                // may have been a last row before.
                if (isLastRow) {
                    it.setImageResource(R.drawable.bg_round_streak_chest_item_selector)
                    it.setOnClickListener { _ -> onClickLastRow?.invoke(rowItem.bonus) }
                } else {
                    it.setImageResource(R.drawable.bg_round_streak_heart_item_selector)
                    it.setOnClickListener(null)
                }
                it.isActivated = rowItem.isReceived
            }

            // Received rows show the received mark and dim the bonus text to colorWhite50.
            val textColor: Int
            if (rowItem.isReceived) {
                textColor = ContextCompat.getColor(itemView.context, R.color.colorWhite50)
                ivReceived.visibility = View.VISIBLE
            } else {
                textColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)
                ivReceived.visibility = View.INVISIBLE
            }
            // The last row hides the bonus label; other rows show it as "+20" for a bonus of 20.
            if (isLastRow) {
                tvBonus.visibility = View.INVISIBLE
            } else {
                tvBonus.visibility = View.VISIBLE
                val bonusText = "+${rowItem.bonus}"
                tvBonus.text = bonusText
                tvBonus.setTextColor(textColor)
            }
        }
    }

    private fun bindItem(
        rootView: View,
        tvRoundTitle: TextView,
        tvRound: TextView,
        roundStreakItem: RoundStreakItem
    ) {
        rootView.also {
            it.isActivated = roundStreakItem.isActive
            roundStreakItem.isActive.also { isActive ->
                tvRoundTitle.isActivated = isActive
                tvRound.isActivated = isActive
            }
            tvRound.text = roundStreakItem.round.toString()
        }
    }
}
