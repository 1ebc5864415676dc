/*
 * Fills one chat row from a Message: avatar, level frame, name and text, each colored by the
 * sender's role.
 */
package me.obviza.studios.library.presenters.live.base.chat

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.widgets.PyTextView

class LiveChatViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bind(message: Message) {

        // The avatar loads at low priority and is cropped to a circle. The empty-profile drawable
        // shows while loading and on failure, so a recycled row never keeps the previous avatar.
        Glide.with(itemView.context)
            .load(message.profileUrl)
            .apply(RequestOptions()
                .priority(Priority.LOW)
                .error(R.drawable.ic_profile_empty)
                .placeholder(R.drawable.ic_profile_empty)
                .circleCrop())
            .into(itemView.findViewById<ImageView>(R.id.ivProfile))

        // The frame is chosen from the sender's level at the small size.
        itemView.findViewById<ImageView>(R.id.ivFrame).setImageResource(
            UserBadgeHelper().getFrameRes(message.level, UserBadgeHelper.SIZE.S, true)
        )

        itemView.findViewById<PyTextView>(R.id.tvName).let {
            // Example: the name Ann is displayed as "Ann: " before the message.
            it.text = "${message.name}: "

            // Admin is checked first, so an admin's own message gets the admin color, not blue.
            // Every branch sets a color, which resets rows the RecyclerView reuses.
            when {
                message.isAdmin -> {
                    it.setTextColor(ContextCompat.getColor(itemView.context, R.color.adminColor))
                }
                message.isMe -> {
                    it.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlue))
                }
                else -> {
                    it.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                }
            }
        }

        itemView.findViewById<PyTextView>(R.id.tvMessage).let {
            it.text = message.message

            // Message text uses only the admin color or white; being the sender does not change
            // it.
            if (message.isAdmin) {
                it.setTextColor(ContextCompat.getColor(itemView.context, R.color.adminColor))
            } else {
                it.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
            }
        }
    }
}
