/*
 * Binds one bank-account row: a title from formatDisplayBank and a JellyToggleButton set to the
 * given checked flag. Moving the toggle becomes an onCheckChange call with the checked value and
 * the row position captured at bind time.
 */
package me.obviza.studios.library.presenters.withdraw

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.nightonke.jellytogglebutton.JellyToggleButton
import com.nightonke.jellytogglebutton.State

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.formatDisplayBank
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.widgets.PyTextView

class WithdrawSelectBankAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(isChecked: Boolean, currentPosition: Int, bankAccount: BankAccount, onCheckChange: ((isChecked: Boolean, position: Int) -> Unit)?) {
        setAccountTitle(bankAccount)
        setCheckSwitch(isChecked, onCheckChange, currentPosition)
    }

    private fun setCheckSwitch(isChecked: Boolean, onCheckChange: ((isChecked: Boolean, position: Int) -> Unit)?, currentPosition: Int) {
        itemView.findViewById<JellyToggleButton>(R.id.tgAccount).apply {
            // The listener is replaced on every bind, so a recycled view reports the position of
            // the row it now shows. LEFT maps to false, RIGHT maps to true, and any other state is
            // ignored.
            this.setOnStateChangeListener { _, state, _ ->
                if (state == State.LEFT) {
                    onCheckChange?.invoke(false, currentPosition)
                } else if (state == State.RIGHT) {
                    onCheckChange?.invoke(true, currentPosition)
                }
            }
            this.setCheckedImmediately(isChecked, false)
        }
    }

    private fun setAccountTitle(bankAccount: BankAccount) {
        itemView.findViewById<PyTextView>(R.id.tvAccount).text = formatDisplayBank(bankAccount.bankName, bankAccount.accountNumber)
    }
}
