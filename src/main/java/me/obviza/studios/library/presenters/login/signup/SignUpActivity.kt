/*
 * Collects a user name, email and one of three gender choices, validates them, and passes valid
 * input with the phone number and verify code from the launching intent to SignUpPresenter. A name
 * that matches the rude-name list must first be confirmed in a dialog. The presenter reports back
 * through the Screen methods: loading is shown and hidden around its network calls, errors become
 * toasts, and success closes the activity. The gender choice is held only as view state, and
 * submit reads it back from the views.
 */
package me.obviza.studios.library.presenters.login.signup

import android.os.Bundle
import android.util.Patterns
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import me.obviza.studios.library.R
import me.obviza.studios.library.component.ERROR_CODE_DUPLICATE_EMAIL
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.CustomLoadingProgress
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView

class SignUpActivity : BaseActivity(), SignUpContract.Screen {

    private lateinit var presenter: SignUpPresenter

    /**
     * Filled from the launching intent in onCreate and passed unchanged to sign-up.
     */
    private var mobileNumber = ""
    private var verifyCode = ""

    /**
     * The three gender lists are parallel, with male at index 0, female at 1 and other at 2, so
     * row i of each list belongs to the same option.
     */
    private val genderLinearList: MutableList<LinearLayout> = mutableListOf()
    private val genderImageList: MutableList<ImageView> = mutableListOf()
    private val genderTextList: MutableList<TextView> = mutableListOf()

    private lateinit var loadingProgress: CustomLoadingProgress

    override val layoutId: Int = R.layout.activity_sign_up

    override val screenName: String = "Registration form screen"

    override fun onCreate(savedInstanceState: Bundle?) {

        // The presenter is assigned before super.onCreate so it is already set if the base class
        // calls this activity's overrides during its own onCreate.
        presenter = SignUpPresenter(this, this)

        super.onCreate(savedInstanceState)

        if (intent != null) {
            mobileNumber = intent.getStringExtra(MOBILE_NUMBER_EXTRA)
            verifyCode = intent.getStringExtra(VERIFY_CODE_EXTRA)
        }
    }

    override fun setUpView() {
        super.setUpView()

        loadingProgress = CustomLoadingProgress(this)
        loadingProgress.setCancelable(false)

        findViewById<PyTextView>(R.id.tvSubmit).setOnClickListener {
            submit()
        }

        initGender()
    }

    private fun initGender() {

        genderLinearList.clear()
        val lnSexMale = findViewById<LinearLayout>(R.id.lnSexMale)
        genderLinearList.add(lnSexMale)

        val lnSexFemale = findViewById<LinearLayout>(R.id.lnSexFemale)
        genderLinearList.add(lnSexFemale)

        val lnSexOther = findViewById<LinearLayout>(R.id.lnSexOther)
        genderLinearList.add(lnSexOther)

        genderImageList.clear()
        val ivSexMale = findViewById<ImageView>(R.id.ivSexMale)
        genderImageList.add(ivSexMale)

        val ivSexFemale = findViewById<ImageView>(R.id.ivSexFemale)
        genderImageList.add(ivSexFemale)

        val ivSexOther = findViewById<ImageView>(R.id.ivSexOther)
        genderImageList.add(ivSexOther)

        genderTextList.clear()
        val tvSexMale = findViewById<PyTextView>(R.id.tvSexMale)
        genderTextList.add(tvSexMale)

        val tvSexFemale = findViewById<PyTextView>(R.id.tvSexFemale)
        genderTextList.add(tvSexFemale)

        val tvSexOther = findViewById<PyTextView>(R.id.tvSexOther)
        genderTextList.add(tvSexOther)

        // Each listener captures its own row's three views. For example, tapping female disables
        // its layout, icon and text, and the inner loop then re-enables the male and other rows.
        for (i in 0 until genderLinearList.size) {

            val layout = genderLinearList[i]
            val imageView = genderImageList[i]
            val textView = genderTextList[i]

            // The chosen option is marked by disabling it; all others are re-enabled
            layout.setOnClickListener {
                layout.isEnabled = false
                imageView.isEnabled = false
                textView.isEnabled = false

                for (j in 0 until genderLinearList.size) {
                    // Rows are told apart by tag, so a row that shares the tapped row's tag would
                    // not be re-enabled.
                    if (layout.tag != genderLinearList[j].tag) {
                        genderLinearList[j].isEnabled = true
                        genderImageList[j].isEnabled = true
                        genderTextList[j].isEnabled = true
                    }
                }
            }
        }
    }

    private fun submit() {
        val userName = findViewById<PyEditText>(R.id.etUserName).text.toString()
        val email = findViewById<PyEditText>(R.id.etEmail).text.toString()
        val sex = getSelectedSex()

        // All three fields must be filled, the email must match Android's EMAIL_ADDRESS pattern,
        // and a gender must be picked. Otherwise a toast is shown and a failed submit is tracked
        // without contacting the server.
        if (userName.isNotEmpty() && email.isNotEmpty() && isEmailValid(email) && sex.isNotEmpty()) {
            if (isHaveRudeName(userName)) {
                val fragment = SignUpRudeNameDialogFragment.newInstance()

                // Confirming signs up with the name as typed, not the stripped form used for
                // matching.
                fragment.onClickPositive = {
                    signUp(userName, sex, email, mobileNumber, verifyCode)
                }

                fragment.onClickNegative = {
                    fragment.dismissAllowingStateLoss()
                }

                fragment.show(supportFragmentManager, SignUpRudeNameDialogFragment.TAG)
            } else {
                signUp(userName, sex, email, mobileNumber, verifyCode)
            }
        } else {
            Toast.makeText(this, getString(R.string.Common_RequiredInformation_Alert), Toast.LENGTH_SHORT).show()

            presenter.trackAction(false)
        }
    }

    /**
     * Success is tracked once the request is sent, before the server answers.
     */
    private fun signUp(userName: String, sex: String, email: String, mobileNumber: String, verifyCode: String) {
        presenter.signUp(userName, sex, email, mobileNumber, verifyCode)

        presenter.trackAction(true)
    }

    // The selected gender is the one whose layout is disabled
    private fun getSelectedSex(): String {
        val selectedGender = genderLinearList.firstOrNull { !it.isEnabled }

        // The tag is cast to String, so each gender layout must carry a String tag. With no row
        // disabled the result is empty, which submit treats as missing.
        return selectedGender?.let { it.tag as String } ?: ""
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        // Network callbacks can arrive after the activity is destroyed, so the dialog is dismissed
        // only while the activity is alive and the dialog is showing.
        if (!isDestroyed) {
            if (loadingProgress.isShowing) {
                loadingProgress.dismiss()
            }
        }
    }

    override fun showErrorUser(errorCode: Int, serverMessage: String) {
        var errorMessage = ""

        // The duplicate-email code gets a local message. Other codes show the server text, or the
        // generic technical error when that text is empty, as with the presenter's -1 failures.
        if (ERROR_CODE_DUPLICATE_EMAIL == errorCode) {
            errorMessage = getString(R.string.Registration_EmailDuplicated_Alert)
        } else {
            errorMessage = if (serverMessage.isEmpty()) {
                getString(R.string.Common_TechnicalError_Alert)
            } else {
                serverMessage
            }
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun startStandbyActivity() {
        // Closing this screen is the whole response to a completed sign-up here.
        finish()
    }

    private fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun isHaveRudeName(name: String): Boolean {
        try {
            val rudeNameList = resources.getStringArray(R.array.rude_list).toList()
            // Spaces and dots are removed before a case-sensitive substring check, so "a.b c" is
            // checked as "abc" against every entry.
            val userName = name.replace(" ", "").replace(".", "")

            return rudeNameList.any { userName.contains(it) }
        } catch (e: Exception) {
            // Any failure while reading the list counts as a rude name, so the user is asked to
            // confirm rather than signed up directly.
            return true
        }
    }

    companion object {
        /**
         * Intent extra keys the launching screen must use for the phone number and verify code.
         */
        const val MOBILE_NUMBER_EXTRA = "mobileNumberExtra"
        const val VERIFY_CODE_EXTRA = "verifyCodeExtra"
    }
}
