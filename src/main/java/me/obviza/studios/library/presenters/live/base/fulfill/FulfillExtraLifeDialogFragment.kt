/*
 * Shows a prompt offering an extra-life refill and closes it on Yes, on No, or when a short
 * countdown runs out. newInstance packs the counts and game details into the arguments Bundle,
 * which onCreate reads back. setupView fills in the remaining-lives text, wires both buttons and
 * starts the timer. All three exits go through dismissWithResult, which lets only the first one
 * through, records tracking, then reports to parentCallback and closes. The timer is never
 * cancelled, so its onFinish still arrives after a tap and is stopped by the same flag.
 */
package me.obviza.studios.library.presenters.live.base.fulfill

import android.os.Bundle
import android.os.CountDownTimer

import kotlinx.android.synthetic.main.fragment_fulfill_extra_life.view.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.live.LiveProgramConstant
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant

class FulfillExtraLifeDialogFragment : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.fragment_fulfill_extra_life

    /**
     * The upper bound and the used count of extra lives; their difference is the number shown in
     * the prompt. Both are 0 when the argument is absent.
     */
    private var maxSpentExtraLife = 0
    private var spentExtraLife = 0
    private var gameId = ""
    private var gameType = ""

    /**
     * Set by the first of Yes, No or timeout, so that later ones return early and the callback and
     * tracking run once.
     */
    private var isDismiss = false

    /**
     * Assigned by the caller after newInstance and not stored in the arguments. When it is null, a
     * choice is still tracked and the dialog still closes.
     */
    var parentCallback: FulfillExtraLifeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            maxSpentExtraLife = getInt(MAX_SPENT_EXTRA_LIFE_KEY)
            spentExtraLife = getInt(SPENT_EXTRA_LIFE_KEY)
            // The !! throws if the key is absent; newInstance always stores both strings.
            gameId = getString(GAME_ID_KEY)!!
            gameType = getString(GAME_TYPE_KEY)!!
        }
    }

    override fun setupView() {
        super.setupView()

        // For example, max 3 and spent 1 gives 2, which fills the placeholder of the description
        // format string.
        val lifeRemaining = maxSpentExtraLife - spentExtraLife
        val descText = String.format(getString(R.string.LiveFulfillExtraLife_Desc_Text), lifeRemaining)
        requireView().tvDesc.text = descText

        requireView().tvYes.setOnClickListener {
            dismissWithResult(true, LiveProgramConstant.ExtraLifeRefillWilling.YES)
        }

        requireView().tvNo.setOnClickListener {
            dismissWithResult(false, LiveProgramConstant.ExtraLifeRefillWilling.NO)
        }

        startCountdownTimer()
    }

    /**
     * The order is flag, then tracking, then callback and dismiss. Tracking runs even when the
     * activity is null or destroyed, but the callback and dismiss are skipped in that case.
     */
    private fun dismissWithResult(isConfirm: Boolean, trackingProp: LiveProgramConstant.ExtraLifeRefillWilling) {
        if (isDismiss) {
            return
        }
        isDismiss = true
        track(trackingProp)

        activity?.let {
            if (it.isDestroyed) {
                return
            }

            parentCallback?.onConfirmFulfillExtraLife(isConfirm)
            // The AllowingStateLoss variant lets the close go through even after the state was
            // saved, for example when the timer fires while the screen is in the background.
            dismissAllowingStateLoss()
        }
    }

    private fun startCountdownTimer() {
        // The timer runs about 5500 ms with a 1000 ms step. The extra 500 ms makes the first tick
        // show 5, since integer division truncates 5499 / 1000 to 5.
        object : CountDownTimer(5500, 1000) {
            var secondsLeft = 0

            override fun onTick(millisUntilFinished: Long) {
                if (isDismiss) {
                    return
                }

                secondsLeft = (millisUntilFinished / 1000).toInt()
                // The dialog may have been closed by back or an outside tap; its view is gone then.
                view?.tvCountdown?.text = secondsLeft.toString()
            }

            override fun onFinish() {
                // Running out of time counts as a refusal: the host receives false, and the
                // tracking records MISSED.
                dismissWithResult(false, LiveProgramConstant.ExtraLifeRefillWilling.MISSED)
            }
        }.start()
    }

    /**
     * Reports the choice twice: once with readable labels plus the game id and format, and once
     * with the enum value itself.
     */
    private fun track(willing: LiveProgramConstant.ExtraLifeRefillWilling) {
        // The when has no else, so it must cover every value of the enum. Adding a value stops
        // compilation here until it gets a label.
        val willingStr = when(willing) {
            LiveProgramConstant.ExtraLifeRefillWilling.YES -> "Yes"
            LiveProgramConstant.ExtraLifeRefillWilling.NO -> "No"
            LiveProgramConstant.ExtraLifeRefillWilling.MISSED -> "Missed"
        }

        val eventProps = mutableMapOf<String, Any>(
            "Willing" to willingStr,
            "Game Id" to gameId,
            "Game Format" to gameType
        )

        EventTracking.track("Extra life refill", eventProps)

        val willingProps = mutableMapOf<String, Any>()
        willingProps[LiveProgramConstant.Property.WILLING] = willing

        LiveProgramAssistant.track(LiveProgramConstant.Event.EXTRA_LIFE_REFILL, willingProps, true)
    }

    companion object {
        const val TAG = "FulfillExtraLifeDialogFragment"

        private const val MAX_SPENT_EXTRA_LIFE_KEY = "maxSpentExtraLifeKey"
        private const val SPENT_EXTRA_LIFE_KEY = "spentExtraLifeKey"
        private const val GAME_ID_KEY = "gameIdKey"
        private const val GAME_TYPE_KEY = "gameTypeKey"

        /**
         * Values travel through the arguments Bundle so that onCreate can restore them.
         */
        fun newInstance(
            maxSpentExtraLife: Int,
            spentExtraLife: Int,
            gameId: String,
            gameType: String
        ): FulfillExtraLifeDialogFragment {
            return FulfillExtraLifeDialogFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt(MAX_SPENT_EXTRA_LIFE_KEY, maxSpentExtraLife)
                        putInt(SPENT_EXTRA_LIFE_KEY, spentExtraLife)
                        putString(GAME_ID_KEY, gameId)
                        putString(GAME_TYPE_KEY, gameType)
                    }
                }
        }
    }
}
