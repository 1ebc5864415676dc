/*
 * Fills the leaderboard's podium header. Each of the first three leaders fills a fixed set of
 * views for places one, two and three: a profile picture, a level frame, a name and a prize.
 * LeaderboardAdapter calls bind with its headerList, and each private helper fills one kind of
 * view.
 */
package me.obviza.studios.library.presenters.leader

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.vh_leader_board_header.view.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.Leader

class LeaderboardHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(topThreeLeaderList: List<Leader>) {
        // With fewer than three leaders, the first missing index throws and this catch ends
        // binding. Slots already bound show the new leaders, and later slots keep whatever they
        // showed before.
        try {
            // An empty list leaves all three slots untouched.
            if (topThreeLeaderList.isNotEmpty()) {
                topThreeLeaderList[0].let {
                    bindImage(itemView.ivProfileOne, it.profileUrl)
                    bindFrame(itemView.ivFrameOne, it.level)
                    bindName(itemView.tvNameOne, it.name)
                    bindPrize(itemView.tvPrizeOne, it.prize)
                }
                topThreeLeaderList[1].let {
                    bindImage(itemView.ivProfileTwo, it.profileUrl)
                    bindFrame(itemView.ivFrameTwo, it.level)
                    bindName(itemView.tvNameTwo, it.name)
                    bindPrize(itemView.tvPrizeTwo, it.prize)
                }
                topThreeLeaderList[2].let {
                    bindImage(itemView.ivProfileThree, it.profileUrl)
                    bindFrame(itemView.ivFrameThree, it.level)
                    bindName(itemView.tvNameThree, it.name)
                    bindPrize(itemView.tvPrizeThree, it.prize)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun bindImage(imageView: ImageView, url: String?) {
        // Loads the picture with a placeholder while loading, the empty-profile drawable on error,
        // and a circular crop.
        Glide.with(itemView.context)
            .load(url)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_profile_empty)
                    .circleCrop()
            )
            .into(imageView)
    }

    private fun bindFrame(imageView: ImageView, level: LEVEL) {
        // Uses the large frame size, whereas the user's own panel on the screen uses SIZE.S.
        imageView.setImageResource(
            UserBadgeHelper().getFrameRes(
                level,
                UserBadgeHelper.SIZE.L
            )
        )
    }

    private fun bindName(textView: TextView, name: String?) {
        textView.apply {
            text = name
        }
    }

    /**
     * Formats the prize with the shared toDisplayDecimalPrize extension, the same one the screen
     * uses for the user's total rewards.
     */
    private fun bindPrize(textView: TextView, prize: Number) {
        textView.apply {
            text = prize.toDisplayDecimalPrize()
        }
    }
}
