/*
 * Fills the account list with a single add-account row, shown when the user has no bank accounts.
 * Tapping the row runs onClick, which WithdrawActivity points at the account-creation screen.
 */
package me.obviza.studios.library.presenters.withdraw

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R

class WithdrawAddBankAccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WithdrawAddBankAccountViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_withdraw_add_bank_account, parent, false))
    }

    /**
     * Set after construction; while it is null, taps do nothing.
     */
    var onClick: (() -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            onClick?.invoke()
        }
    }

    override fun getItemCount(): Int {
        // Always one row, so the position passed to onBindViewHolder is never read.
        return 1
    }

    private class WithdrawAddBankAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
