/*
 * Collects four bank-account fields from a form, checks that none is empty, and passes them to
 * AccountCreatePresenter, which reports back through the AccountCreateContract.Screen methods this
 * activity implements. The bank name is not typed; it is picked from the R.array.BanksList dialog
 * into tvBankName and read back from there on submit. While the request runs a loading dialog is
 * shown. Success opens a dialog whose OK button closes the activity, and failure shows a short
 * toast.
 */
package me.obviza.studios.library.presenters.withdraw.account.create

import android.os.Bundle
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccountData
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.program.program.AccountCreateContract
import me.obviza.studios.library.widgets.CustomLoadingProgress
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView

class AccountCreateActivity : BaseActivity(), AccountCreateContract.Screen {
    override val layoutId: Int = R.layout.activity_account_create
    override val screenName: String = "Add bank account screen"
    /**
     * The presenter is built when the activity is constructed and keeps this activity as its
     * screen, so its network callbacks call straight back into the methods below.
     */
    private val presenter: AccountCreatePresenter = AccountCreatePresenter(this)
    private lateinit var loadingProgress: CustomLoadingProgress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingProgress = CustomLoadingProgress(this)
        // The dialog is made non-cancelable, so it is meant to be closed by hideLoading when the
        // presenter reports an outcome.
        loadingProgress.setCancelable(false)
    }

    override fun setUpView() {
        super.setUpView()
        findViewById<PyTextView>(R.id.tvBankName).setOnClickListener { showBankDialog() }
        findViewById<PyTextView>(R.id.tvCreate).setOnClickListener {
            val accountName = findViewById<PyEditText>(R.id.etAccountName).text.toString()
            val citizenId = findViewById<PyEditText>(R.id.etCitizenId).text.toString()
            val accountNumber = findViewById<PyEditText>(R.id.etAccountNumber).text.toString()
            val bankName = findViewById<PyTextView>(R.id.tvBankName).text.toString()
            // Only empty strings are rejected. A field holding just spaces, such as "  ", is not
            // empty and is sent as it is.
            if (accountName.isNotEmpty() && citizenId.isNotEmpty() && accountNumber.isNotEmpty() && bankName.isNotEmpty()) {
                // The arguments follow createAccount's parameter order (name, number, bank,
                // citizen id), not the order in which the fields were read above.
                presenter.createAccount(accountName, accountNumber, bankName, citizenId)
            } else {
                Toast.makeText(this, getString(R.string.Common_RequiredInformation_Alert), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        loadingProgress.dismiss()
    }

    override fun showSuccessAdded(data: BankAccountData) {
        // The returned account data is not shown to the user; only the fixed success text appears.
        MaterialDialog.Builder(this)
                .content(R.string.AddBankAccount_Success_Alert)
                .positiveText(R.string.Common_OK_Alert)
                .onPositive { _, _ -> finish() }
                .show()
    }

    override fun showError() {
        Toast.makeText(this, getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_SHORT).show()
    }

    /**
     * The chosen item's text replaces tvBankName's text, which the create button reads as the bank
     * name.
     */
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
