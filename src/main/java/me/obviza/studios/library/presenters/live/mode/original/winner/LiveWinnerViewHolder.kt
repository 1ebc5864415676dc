/*
 * Fills one winner row. Glide loads the profile image, circle-cropped, with ic_profile_empty on
 * error. The frame comes from UserBadgeHelper at size L for the winner's level, and the row also
 * shows the name and, optionally, the prize. The top margin depends on whether the position is
 * even or odd.
 */
package me.obviza.studios.library.presenters.live.mode.original.winner

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.vh_live_winner.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.WinnerData

class LiveWinnerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    fun bind(winner: WinnerData, position: Int, isShowWinnerAmount: Boolean) {

        val requestBuilder: RequestBuilder<Drawable> = Glide.with(itemView.context)
                .load(winner.profileUrl)
                .apply(RequestOptions()
                        .error(R.drawable.ic_profile_empty)
                        .circleCrop())
        requestBuilder.into(itemView.ivProfile)

        // A null level falls back to FRESHMAN's name before it is converted to the enum.
        val levelEnum = LEVEL.getEnumFromString(winner.level ?: LEVEL.FRESHMAN.name)

        val userBadgeHelper = UserBadgeHelper()

        itemView.ivFrame.setImageResource(
                userBadgeHelper.getFrameRes(levelEnum, UserBadgeHelper.SIZE.L))

        itemView.tvName.text = winner.name

        // With the safe call, the prize step is skipped entirely when the row has no tvPrize.
        itemView.tvPrize?.let { tvPrize ->
            if (isShowWinnerAmount) {
                tvPrize.text = winner.prize.toDisplayDecimalPrize()
                tvPrize.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the hidden prize takes no space in the row.
                tvPrize.visibility = View.GONE
            }
        }

        // Alternate the top margin so even and odd items are staggered
        if ((position % 2) == 0) {
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = itemView.context.resources.getDimension(R.dimen.margin_small).toInt()
        } else {
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = itemView.context.resources.getDimension(R.dimen.live_winner_item_odd_height_one).toInt()
        }
    }

}
