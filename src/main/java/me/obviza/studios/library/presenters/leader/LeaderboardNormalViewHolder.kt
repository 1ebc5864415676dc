/*
 * Fills one leaderboard row from a Leader with a rank number, a circular avatar, a frame picked
 * from the leader's level, the name and the formatted prize. The adapter passes the row's list
 * position, which only sets the rank text.
 */
package me.obviza.studios.library.presenters.leader

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.widgets.PyTextView

import android.view.View

class LeaderboardNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(position: Int, leader: Leader) {
        // the first three places are shown separately, so numbering starts at 4
        itemView.findViewById<PyTextView>(R.id.tvCounter).text = (position + 4).toString()
        // Glide shows the placeholder while the avatar loads and the empty-profile drawable if
        // loading fails, and circleCrop trims the image to a circle.
        Glide.with(itemView.context).load(leader.profileUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_profile_empty)
                    .circleCrop()
            )
            .into(itemView.findViewById<ImageView>(R.id.ivProfile))
        // A new UserBadgeHelper picks the medium-size frame drawable that matches the leader's
        // level.
        itemView.findViewById<ImageView>(R.id.ivFrame)
            .setImageResource(
                UserBadgeHelper().getFrameRes(leader.level, UserBadgeHelper.SIZE.M)
            )
        itemView.findViewById<PyTextView>(R.id.tvName).text = leader.name
        itemView.findViewById<PyTextView>(R.id.tvPrize).text =
            leader.prize.toDisplayDecimalPrize()
    }
}
