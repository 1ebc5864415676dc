/*
 * Drives a withdrawal form. The user enters an amount or flips a toggle to take the whole balance,
 * picks one of their bank accounts and confirms in a dialog. The request then goes to
 * WithdrawPresenter, which calls back through the WithdrawContract.Screen overrides to show
 * accounts, loading, errors or success. Each resume disables the withdraw button and reloads the
 * accounts, and every later change to the amount, toggle or selected row recomputes the button
 * through refreshConfirmButtonState. Closing the soft keyboard snaps the typed amount into range,
 * and dismissing the success dialog finishes the activity.
 */
package me.obviza.studios.library.presenters.withdraw

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nightonke.jellytogglebutton.JellyToggleButton
import com.nightonke.jellytogglebutton.State
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.DEFAULT_CURRENCY
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.formatDisplayBank
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.commons.toFormatDecimalAmount
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.presenters.program.program.WithdrawContract
import me.obviza.studios.library.widgets.CustomLoadingProgress
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightObserver
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightProvider

class WithdrawActivity : BaseActivity(),
    WithdrawContract.Screen,
    WithdrawConfirmDialogFragment.DialogWithdrawConfirmCallback,
    WithdrawSuccessDialogFragment.DialogWithdrawSuccessCallback,
    KeyboardHeightObserver {

    override val layoutId: Int = R.layout.activity_withdraw
    override val screenName: String = "Withdrawal screen"

    /**
     * Built with the activity itself as its screen, so presenter callbacks land on the overrides
     * below.
     */
    private val presenter = WithdrawPresenter(this)
    private lateinit var loadingProgress: CustomLoadingProgress
    private lateinit var selectBankAccountAdapter: WithdrawSelectBankAccountAdapter
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    override fun setUpView() {
        super.setUpView()
        // Not cancelable, so the user cannot dismiss the spinner while a request runs.
        loadingProgress = CustomLoadingProgress(this).apply { setCancelable(false) }

        selectBankAccountAdapter = WithdrawSelectBankAccountAdapter()

        // Only the layout manager is set here; the adapter is attached later by
        // showBankAccountList or showAddBankAccount, depending on what the presenter finds.
        findViewById<RecyclerView>(R.id.rvBankAccount).apply {
            layoutManager = LinearLayoutManager(this@WithdrawActivity)
        }

        keyboardHeightProvider = KeyboardHeightProvider(this)
        // Queued with post so it runs after the current setup pass, once the root view is attached
        // to the window.
        findViewById<LinearLayout>(R.id.lnRoot).post {
            keyboardHeightProvider.start()
        }

        initValue()
    }

    private fun initValue() {
        // With no stored user nothing is bound, so the toggle, buttons and amount watcher stay
        // inactive.
        UserProfileManager.getUser()?.also { user ->
            val totalReward = String.format(
                getString(R.string.Withdrawal_EntireBalance_Text),
                user.totalRewards.toDisplayDecimalPrize()
            )

            findViewById<PyTextView>(R.id.tvTotalReward).text = totalReward
            findViewById<PyTextView>(R.id.tvCurrency).text = DEFAULT_CURRENCY

            // Only the right-hand state fills in the full balance. Switching back leaves the typed
            // amount as it is, but the button is rechecked either way.
            findViewById<JellyToggleButton>(R.id.tgWithdrawTotal).setOnStateChangeListener { _, state, _ ->
                if (state == State.RIGHT) {
                    findViewById<PyEditText>(R.id.etWithdrawAmount).setText(user.totalRewards.toFormatDecimalAmount())
                }
                refreshConfirmButtonState()
            }

            findViewById<PyTextView>(R.id.tvWithdraw).setOnClickListener {
                showConfirmDialog()

            }

            findViewById<ImageView>(R.id.ivAccount).setOnClickListener {
                PageNavigator.startAccountActivity(this)
            }

            // Every keystroke rechecks the button, so it tracks the amount live and not only when
            // the keyboard closes.
            findViewById<PyEditText>(R.id.etWithdrawAmount).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    refreshConfirmButtonState()
                }
            })
        }
    }

    /**
     * Reached only from the withdraw button, which is enabled only while a row is selected, so
     * getSelectedBank gets a valid position here.
     */
    private fun showConfirmDialog() {
        val amount = getCurrentAmount()
        val bank = getSelectedBank()
        val bankText = formatDisplayBank(bank.bankName, bank.accountNumber)
        WithdrawConfirmDialogFragment.newInstance(amount, bankText)
            .show(supportFragmentManager, WithdrawConfirmDialogFragment.TAG)
    }

    private fun getSelectedBank(): BankAccount {
        // Indexes by selectedPosition without a check; callers depend on refreshConfirmButtonState
        // having required a selection.
        return selectBankAccountAdapter.accountList[selectBankAccountAdapter.selectedPosition]
    }

    override fun onPause() {
        super.onPause()
        // Detaching the observer while paused stops keyboard events from rewriting the amount in
        // the background; onResume attaches it again.
        if (isFinishing.not()) keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroy() {
        keyboardHeightProvider.close()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        if (isFinishing.not()) {
            // Stays disabled until the reload finishes and a row is picked again.
            findViewById<PyTextView>(R.id.tvWithdraw).isEnabled = false

            presenter.getBankAccounts()

            keyboardHeightProvider.setKeyboardHeightObserver(this)
        }
    }

    override fun showBankAccountList(bankAccountList: List<BankAccount>) {
        findViewById<RecyclerView>(R.id.rvBankAccount).apply {
            adapter = selectBankAccountAdapter
            selectBankAccountAdapter.accountList = bankAccountList
            // A reloaded list starts with no row chosen, so an old position can't point past it.
            selectBankAccountAdapter.selectedPosition = WithdrawSelectBankAccountAdapter.DEFAULT_UNSELECTED_POSITION
            // Checking a row replaces the selection and unchecking clears it. The full rebind then
            // redraws every row against the new selectedPosition.
            selectBankAccountAdapter.onCheckChanged = { isChecked, position ->
                if (isChecked) {
                    selectBankAccountAdapter.selectedPosition = position
                } else {
                    selectBankAccountAdapter.selectedPosition = WithdrawSelectBankAccountAdapter.DEFAULT_UNSELECTED_POSITION
                }
                selectBankAccountAdapter.notifyDataSetChanged()
                refreshConfirmButtonState()
            }
        }
    }

    override fun showAddBankAccount() {
        // Emptying the list makes the refresh below keep the button disabled while the add-account
        // row is shown.
        selectBankAccountAdapter.accountList = emptyList()
        findViewById<RecyclerView>(R.id.rvBankAccount).apply {
            adapter = WithdrawAddBankAccountAdapter().apply {
                onClick = {
                    PageNavigator.startAccountCreateActivity(this@WithdrawActivity)
                }
            }
        }
        refreshConfirmButtonState()
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Once the keyboard closes, keep the entered amount between the minimum and the user's balance
        if (height == 0) {
            // With a balance of 5,000, an entry of 7,000 becomes 5,000, 300 becomes 1,000, and
            // 2,500 stays as it is. An empty or unparsable entry counts as 0 and clears the field.
            var currentAmount = getCurrentAmount()
            if (currentAmount > 0.0) {
                UserProfileManager.getUser()?.also { user ->
                    when {
                        // A clamped amount leaves the toggle as it was; only an amount already in
                        // range turns it off.
                        currentAmount > user.totalRewards.toDouble() -> {
                            currentAmount = user.totalRewards.toDouble()
                        }
                        currentAmount < 1000.0 -> {
                            currentAmount = 1000.0
                        }
                        else -> {
                            findViewById<JellyToggleButton>(R.id.tgWithdrawTotal).setCheckedImmediately(false, false)
                        }
                    }

                    // Rewriting the text also fires the TextWatcher, and the value is shown in the
                    // same format the toggle uses for the full balance.
                    findViewById<PyEditText>(R.id.etWithdrawAmount).setText(currentAmount.toFormatDecimalAmount())
                }
            } else {
                findViewById<PyEditText>(R.id.etWithdrawAmount).setText("")
            }

            findViewById<PyEditText>(R.id.etWithdrawAmount).clearFocus()
            // Runs whether or not the amount changed, so the button reflects the final value.
            refreshConfirmButtonState()
        }
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        // Dismissing only when showing lets hideLoading be called without a matching showLoading.
        if (loadingProgress.isShowing) loadingProgress.dismiss()
    }

    private fun getCurrentAmount(): Double {
        // Grouping commas are removed before parsing, so "1,500.5" reads as 1500.5; empty or
        // non-numeric text gives 0.0.
        return findViewById<PyEditText>(R.id.etWithdrawAmount).text?.toString()?.replace(",", "")?.toDoubleOrNull() ?: 0.0
    }

    internal fun refreshConfirmButtonState() {
        // A selected row is required even when the amount is valid. An empty account list always
        // disables the button.
        findViewById<PyTextView>(R.id.tvWithdraw).isEnabled = getCurrentAmount() >= 1000 && if (selectBankAccountAdapter.accountList.isNullOrEmpty()) {
            false
        } else {
            selectBankAccountAdapter.selectedPosition != WithdrawSelectBankAccountAdapter.DEFAULT_UNSELECTED_POSITION
        }
    }

    override fun onConfirmed() {
        (supportFragmentManager.findFragmentByTag(WithdrawConfirmDialogFragment.TAG) as? WithdrawConfirmDialogFragment)?.dismissAllowingStateLoss()

        // The amount and account are read from the form again, not passed back by the dialog; the
        // presenter gets only the account's id.
        val amount = getCurrentAmount()
        val bankAccount = getSelectedBank()
        presenter.withdraw(amount, bankAccount.id)
    }

    override fun refreshUser() {
        // Re-running initValue rebinds the balance text and listeners with the latest stored user.
        initValue()
    }

    override fun showError(stringRes: Int) {
        Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show()
    }

    override fun showError(txt: String) {
        Toast.makeText(this, txt, Toast.LENGTH_LONG).show()
    }

    override fun showSuccessDialog() {
        WithdrawSuccessDialogFragment.newInstance().show(supportFragmentManager, WithdrawSuccessDialogFragment.TAG)
    }

    override fun onSuccessDialogDismiss() {
        // Leaving the success dialog closes the whole withdrawal screen.
        finish()
    }

}
