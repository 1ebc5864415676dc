/*
 * Maps adapter positions onto an optional header, the basic items and an optional footer. For
 * example, with a header, 3 basic items and a footer, the count is 5: position 0 is the header,
 * positions 1 to 3 are basic items 0 to 2, and position 4 is footer position 0. useHeader and
 * useFooter are asked again on every call.
 */
package me.obviza.studios.library.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list with an optional header at the top and footer at the end; the basic items in between
 * get their own positions, counted from 0.
 */
abstract class HeaderFooterRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getBasicItemCount(): Int
    abstract fun getBasicItemType(position: Int): Int
    abstract fun useHeader(): Boolean
    abstract fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindHeaderView(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun useFooter(): Boolean
    abstract fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindFooterView(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun onCreateBasicItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindBasicItemView(holder: RecyclerView.ViewHolder, position: Int)

    private fun headerCount() = if (useHeader()) 1 else 0

    override fun getItemCount(): Int = headerCount() + getBasicItemCount() + if (useFooter()) 1 else 0

    /**
     * The header and footer are recognised by position, but onCreateViewHolder routes by type. A
     * basic type equal to TYPE_HEADER or TYPE_FOOTER would therefore create the wrong holder.
     */
    override fun getItemViewType(position: Int): Int = when {
        position < headerCount() -> TYPE_HEADER
        position >= headerCount() + getBasicItemCount() -> TYPE_FOOTER
        else -> getBasicItemType(position - headerCount())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_HEADER -> onCreateHeaderViewHolder(parent, viewType)
        TYPE_FOOTER -> onCreateFooterViewHolder(parent, viewType)
        else -> onCreateBasicItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> onBindHeaderView(holder, position)
            // The footer position counts from 0 past the header and the basic items.
            TYPE_FOOTER -> onBindFooterView(holder, position - headerCount() - getBasicItemCount())
            else -> onBindBasicItemView(holder, position - headerCount())
        }
    }

    companion object {
        /**
         * The two sentinel types sit at the bottom of the Int range, out of the way of ordinary
         * layout or type ids.
         */
        private const val TYPE_HEADER = Int.MIN_VALUE
        private const val TYPE_FOOTER = Int.MIN_VALUE + 1
    }
}
