/*
 * Lets a signed-in user redeem a promo code or move on to the invite-friends or referral screens.
 * setUpView wires the send button, which refuses the user's own referral code and otherwise hands
 * the code to sendPromotionCode. That method posts the code through the REST service and shows a
 * blocking loading dialog until the callback hides it. The callback then shows a dialog for an
 * extra-life benefit, a toast for any other benefit, or a toast chosen from the server's error
 * code. The send button follows the field's text, and onResume shows the friend-code row only to
 * newbies with no referrer.
 */
package me.obviza.studios.library.presenters.getlife

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_extra_life.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.ERROR_CODE_PROMO_CODE_ALREADY_APPLIED
import me.obviza.studios.library.component.ERROR_CODE_PROMO_INVALID
import me.obviza.studios.library.component.ERROR_CODE_PROMO_NOT_FOUND
import me.obviza.studios.library.component.ERROR_CODE_PROMO_OUT_OF_QUOTA
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.Benefit
import me.obviza.studios.library.entites.CorePromoCodeModel
import me.obviza.studios.library.entites.PromoCode
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.widgets.CustomLoadingProgress
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExtraLifeActivity : BaseActivity() {

    override val layoutId = R.layout.activity_extra_life

    override val screenName = "Extra life info screen"

    /**
     * Created in setUpView, so showLoading and hideLoading must not run before setUpView has been
     * called.
     */
    private lateinit var loadingProgress: CustomLoadingProgress

    override fun setUpView() {
        super.setUpView()

        loadingProgress = CustomLoadingProgress(this)
        // The dialog cannot be dismissed by the user, so it stays up until a request callback
        // calls hideLoading.
        loadingProgress.setCancelable(false)

        tvInviteFriends.setOnClickListener {
            PageNavigator.startInviteFriendsActivity(this@ExtraLifeActivity)
            // Finishing here means pressing back on the invite screen does not return to this one.
            finish()
        }

        tvSend.setOnClickListener {
            // With no signed-in user, or with an empty field, a tap does nothing; the empty check
            // covers an enabled button before any text change has run refreshSendButtonState.
            UserProfileManager.getUser()?.let {
                val promoCode = etPromoCode.text.toString()
                if (promoCode.isNotEmpty()) {
                    // A user's own referral code can't be used as a promo code
                    if (promoCode.contains(it.referralCode)) {
                        // The test is a substring match, so with referral code "ABC" an input of
                        // "XABC1" also gets this dialog instead of being sent.
                        showReferralDialog()
                    } else {
                        sendPromotionCode(promoCode)
                    }
                }
            }
        }

        etPromoCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, including the programmatic clear after a successful redeem.
                refreshSendButtonState()
            }
        })
    }

    private fun refreshSendButtonState() {
        val input = etPromoCode.text.toString()
        // Only emptiness is checked, so an input of spaces still enables sending.
        tvSend.isEnabled = input.isNotEmpty()
    }

    override fun onResume() {
        super.onResume()
        UserProfileManager.getUser()?.let {
            // Once shown, the row is never hidden again by this activity; the click listener is
            // set again on each resume and replaces the previous one.
            if (!it.hasReferrer && it.isNewbie) {
                lnFillFriendCode.visibility = View.VISIBLE
                tvFillFriendCode.setOnClickListener {
                    PageNavigator.startReferralActivity(this@ExtraLifeActivity, false)
                }
            }
        }
    }

    private fun sendPromotionCode(code: String) {
        val user = UserProfileManager.getUser()
        if (user != null) {
            // The event is logged before the request, so every attempt is counted whatever the
            // server answers.
            trackingPromoCode(code)
            showLoading()
            RestService.getInstance()
                .create(UserServiceInterface::class.java)
                .fillPromotionCode(code)
                .enqueue(object : Callback<CorePromoCodeModel> {
                    // Reached when no HTTP response arrives, for example on a network error; the
                    // user sees the generic technical-error toast.
                    override fun onFailure(call: Call<CorePromoCodeModel>?, t: Throwable?) {
                        hideLoading()
                        Toast.makeText(
                            this@ExtraLifeActivity,
                            getString(R.string.Common_TechnicalError_Alert),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                    override fun onResponse(
                        call: Call<CorePromoCodeModel>?,
                        response: Response<CorePromoCodeModel>?
                    ) {
                        // hideLoading runs before the destroyed check because it does its own
                        // destroyed check.
                        hideLoading()
                        // A reply that lands after the screen is gone shows nothing.
                        if (isDestroyed) return
                        // Retrofit gives a null body for non-2xx replies, so those, a null
                        // response and a body without data all take the error branch.
                        val codeData = response?.body()?.data
                        if (codeData != null) {
                            // Clearing the field fires the text watcher, which disables the send
                            // button again.
                            etPromoCode.setText("")
                            val benefit = PromoCode.fromPromoCodeData(codeData).benefit
                            // Only the extra-life benefit gets the dialog with its amount; every
                            // other benefit type gets the same generic success toast.
                            when (benefit.type) {
                                Benefit.TYPE.EXTRA_LIFE -> showGotExtraLifeDialog(benefit.amount)
                                else -> Toast.makeText(
                                    this@ExtraLifeActivity,
                                    getString(R.string.ExtraLife_PromoSuccessElse_Alert),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            // An error body that is missing or cannot be read gives a null code,
                            // which falls to the technical-error message.
                            val errorCode = response?.errorBody()?.toErrorData()?.code
                            // Map the server's error code to a message
                            Toast.makeText(
                                this@ExtraLifeActivity, getString(
                                    when (errorCode) {
                                        ERROR_CODE_PROMO_NOT_FOUND -> R.string.ExtraLife_PromoNotFound_Alert
                                        ERROR_CODE_PROMO_INVALID -> R.string.ExtraLife_PromoInvalid_Alert
                                        ERROR_CODE_PROMO_OUT_OF_QUOTA -> R.string.ExtraLife_PromoOutOfQuota_Alert
                                        ERROR_CODE_PROMO_CODE_ALREADY_APPLIED -> R.string.ExtraLife_PromoAlreadyApplied_Alert
                                        else -> R.string.Common_TechnicalError_Alert
                                    }
                                ), Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                })
        } else {
            // Reached when the user signs out between the tap and this call.
            Toast.makeText(this, getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun trackingPromoCode(promoCode: String) {
        val map = mutableMapOf<String, String>()
        map["Promo code"] = promoCode
        EventTracking.track("Fill promo code", map)
    }

    private fun showGotExtraLifeDialog(lifeAmount: Int) {
        // The amount fills the format string; an amount of 2 makes the message read with 2 lives.
        MaterialDialog.Builder(this)
            .title(R.string.ExtraLife_PromoTitle_Alert)
            .content(
                String.format(
                    getString(R.string.ExtraLife_PromoGotExtraLife_Alert),
                    lifeAmount
                )
            )
            .positiveText(R.string.Common_OK_Alert)
            .show()
    }

    private fun showReferralDialog() {
        MaterialDialog.Builder(this)
            .content(R.string.ExtraLife_PromoReferral_Alert)
            .positiveText(R.string.Common_OK_Alert)
            .show()
    }


    private fun showLoading() {
        loadingProgress.show()
    }

    private fun hideLoading() {
        // Skips the dismiss once the activity is destroyed, and isShowing avoids dismissing a
        // dialog that is not up.
        if (!isDestroyed) {
            if (loadingProgress.isShowing)
                loadingProgress.dismiss()
        }
    }
}
