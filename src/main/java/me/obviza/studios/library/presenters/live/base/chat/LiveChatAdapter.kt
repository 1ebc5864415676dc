/*
 * RecyclerView adapter that inflates one chat row per message and hands binding to
 * LiveChatViewHolder.
 */
package me.obviza.studios.library.presenters.live.base.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Message

class LiveChatAdapter: RecyclerView.Adapter<LiveChatViewHolder>() {

    /**
     * Setting a new list does not notify the adapter, so the owner must call a notify method
     * afterwards.
     */
    var messageList = listOf<Message>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveChatViewHolder {
        return LiveChatViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.vh_live_chat, parent, false))
    }

    override fun getItemCount(): Int = messageList.size

    override fun onBindViewHolder(holder: LiveChatViewHolder, position: Int) {
        holder.bind(messageList[position])
    }
}
