/*
 * Holds the leaderboard footer row view; it binds no data, so the inflated layout is shown as is.
 */
package me.obviza.studios.library.presenters.leader

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LeaderboardFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
