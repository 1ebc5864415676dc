/*
 * Shows an existing BankAccount passed in the launching intent and lets the user change its fields
 * or delete it. Both actions go to AccountEditPresenter with the account's id. An edit must pass
 * the same non-empty check used when creating an account before editAccount is called, and a
 * delete must first be confirmed in a dialog. The presenter drives the loading dialog and calls
 * back showEditSuccess, showDeleteSuccess or showError. After an edit succeeds the activity waits
 * for OK before finishing, while after a delete succeeds it finishes at once.
 */
package me.obviza.studios.library.presenters.withdraw.account.edit

import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.program.program.AccountEditContract
import me.obviza.studios.library.widgets.CustomLoadingProgress
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView

class AccountEditActivity : BaseActivity(), AccountEditContract.Screen {
    override val layoutId: Int = R.layout.activity_account_edit
    override val screenName: String = ""
    private val presenter: AccountEditPresenter = AccountEditPresenter(this)
    private lateinit var loadingProgress: CustomLoadingProgress
    /**
     * Set once in onCreate from the intent. It supplies the id sent with both edit and delete, and
     * form changes are never written back to it.
     */
    private lateinit var bankAccount: BankAccount

    companion object {
        const val BANK_ACCOUNT_EXTRA = "bankAccountData"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate so that bankAccount is set before setUpView
        // reads it. If there are no extras at all, bankAccount stays unassigned and its first read
        // throws UninitializedPropertyAccessException. If the extras lack this key or hold another
        // type, the cast throws.
        intent?.let {
            it.extras?.let {
                bankAccount = it.getSerializable(BANK_ACCOUNT_EXTRA) as BankAccount
            }
        }
        super.onCreate(savedInstanceState)
        loadingProgress = CustomLoadingProgress(this)
        loadingProgress.setCancelable(false)
    }

    override fun setUpView() {
        super.setUpView()
        findViewById<PyEditText>(R.id.etAccountName).setText(bankAccount.accountName)
        findViewById<PyEditText>(R.id.etCitizenId).setText(bankAccount.citizenId)
        findViewById<PyEditText>(R.id.etAccountNumber).setText(bankAccount.accountNumber)
        findViewById<PyTextView>(R.id.tvBankName).text = bankAccount.bankName
        findViewById<PyTextView>(R.id.tvEdit).setOnClickListener { editAccount() }
        findViewById<PyTextView>(R.id.tvDelete).setOnClickListener { deleteAccount() }
        findViewById<PyTextView>(R.id.tvBankName).setOnClickListener { showBankDialog() }
    }

    private fun editAccount() {
        val accountName = findViewById<PyEditText>(R.id.etAccountName).text.toString()
        val citizenId = findViewById<PyEditText>(R.id.etCitizenId).text.toString()
        val accountNumber = findViewById<PyEditText>(R.id.etAccountNumber).text.toString()
        val bankName = findViewById<PyTextView>(R.id.tvBankName).text.toString()
        // Only empty strings are rejected. All four fields are sent whether or not the user
        // changed them.
        if (accountName.isNotEmpty() && citizenId.isNotEmpty() && accountNumber.isNotEmpty() && bankName.isNotEmpty()) {
            presenter.editAccount(bankAccount.id, accountName, accountNumber, bankName, citizenId)
        } else {
            Toast.makeText(this, getString(R.string.Common_RequiredInformation_Alert), Toast.LENGTH_SHORT).show()
        }
    }

    private fun deleteAccount() {
        // The positive button is the cancel label and has no handler, so it only closes the
        // dialog. The negative button carries the delete label and is the only one that starts
        // deletion.
        MaterialDialog.Builder(this)
                .content(R.string.EditBankAccount_ConfirmDelete_Alert)
                .positiveText(R.string.EditBankAccount_Cancel_Alert)
                .positiveColor(ContextCompat.getColor(this, R.color.textSubColor))
                .negativeText(R.string.EditBankAccount_Delete_Text)
                .negativeColor(ContextCompat.getColor(this, R.color.colorRed))
                .onNegative { _, _ -> presenter.deleteAccount(bankAccount.id) }
                .show()
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        loadingProgress.dismiss()
    }

    override fun showEditSuccess() {
        MaterialDialog.Builder(this)
                .content(R.string.EditBankAccount_SaveSuccess_Alert)
                .positiveText(R.string.Common_OK_Alert)
                .onPositive { _, _ -> finish() }
                .show()
    }

    override fun showDeleteSuccess() {
        finish()
    }

    override fun showError(errorMessage: String) {
        // The presenter passes "" when it has no server message, and that falls back to the
        // generic technical-error text. A non-empty server message is shown word for word.
        val message = errorMessage.ifEmpty { getString(R.string.Common_TechnicalError_Alert) }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun showBankDialog() {
        MaterialDialog.Builder(this)
                .items(R.array.BanksList)
                .itemsCallback { _, _, _, text ->
                    val bankNameTextView = findViewById<PyTextView>(R.id.tvBankName)
                    bankNameTextView.text = text
                }
                .show()
    }
}
