/*
 * Shows the single winner of a last-man round. newInstance stores the winner data and an optional
 * message in the arguments, and onCreate reads them back. setupView then fills in the name,
 * avatar, level frame, prize and message. A prize of exactly 10k, 100k or 1m gets a matching
 * image; any other amount is shown as formatted text, and each pulses after a short delay. The
 * share button slides in after two seconds and sends taps to the activity bound in onAttach.
 */
package me.obviza.studios.library.presenters.live.mode.lastman.winner

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.fragment_live_last_man_winner.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.WinnerData
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveWinnerCallback
import me.obviza.studios.library.widgets.PyTextView

class LiveLastManWinnerFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_live_last_man_winner
    /**
     * Null when no arguments were given; setupView then skips every winner view.
     */
    private var winner: WinnerData? = null
    private var parentCallback: LiveWinnerCallback? = null
    /**
     * An empty value here makes setupView fall back to the default winner string.
     */
    private var message: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            winner = it.getSerializable(WINNER_DATA_KEY) as WinnerData
            message = it.getString(MESSAGE_DATA_KEY)!!
        }
        track("Load a screen", "Screen name", "Winner screen")
    }

    override fun setupView() {
        super.setupView()
        // The share button is set up first, so its delayed slide-in is scheduled even when winner
        // is null.
        initShareButton()
        winner?.let { winner ->
            requireView().findViewById<PyTextView>(R.id.tvName).apply {
                text = winner.name
            }

            Glide.with(requireContext()).load(winner.profileUrl)
                .apply(RequestOptions().error(R.drawable.ic_profile_empty).placeholder(R.drawable.ic_profile_empty).circleCrop())
                .into(requireView().ivProfile)

            requireView().ivFrame.setImageResource(
                UserBadgeHelper().getFrameRes(
                    LEVEL.getEnumFromString(winner.level ?: LEVEL.FRESHMAN.name),
                    UserBadgeHelper.SIZE.L)
            )

            // The prize is converted to Int, so only an amount equal to one of the three cases in
            // getPrizeImage picks an image.
            val imageRes = getPrizeImage(winner.prize.toInt())
            // 0 means no matching image; the image view is then removed from layout and the
            // formatted amount is shown as text instead.
            if (imageRes != 0) {
                requireView().ivPrize.setImageResource(imageRes)
                requireView().ivPrize.showPrizeAnimation()
            } else {
                requireView().ivPrize.visibility = View.GONE
                requireView().tvPrize.apply {
                    text = winner.prize.toDisplayDecimalPrize()
                    visibility = View.VISIBLE
                    showPrizeAnimation()
                }
            }
        }

        // An empty message, including an empty one passed in by the activity, is replaced with the
        // default string.
        if (message.isEmpty()) {
            message = getString(R.string.LiveLastSurvivorWinner_Winner_Text)
        }
        requireView().tvWinnerMessage.text = message
    }

    /**
     * Maps exact amounts to images; any other value returns 0. For example, 50_000 gives 0, so the
     * amount is shown as text.
     */
    private fun getPrizeImage(prize: Int): Int {
        return when (prize) {
            10_000 -> R.drawable.img_last_man_winner_10k
            100_000 -> R.drawable.img_last_man_winner_100k
            1_000_000 -> R.drawable.img_last_man_winner_1m
            else -> 0
        }
    }

    /**
     * After a 200 ms delay, and only if still visible, the view pulses in 800 ms cycles with
     * repeat(5), since it may be gone by then.
     */
    private fun View.showPrizeAnimation() {
        try {
            Handler().postDelayed({
                if(isVisible) {
                    YoYo.with(Techniques.Pulse)
                        .duration(800)
                        .repeat(5)
                        .playOn(this)
                }
            }, 200)
        } catch (e: Exception) {}
    }

    private fun initShareButton() {
        requireView().tvShare.setOnClickListener {
            parentCallback?.onLiveWinnerShare()
        }

        // After 2000 ms, and only while visible, the share button bounces in from the right over
        // 850 ms.
        Handler().postDelayed({
            if(isVisible) {
                try {
                    YoYo.with(Techniques.BounceInRight)
                        .duration(850)
                        .withListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {}

                            override fun onAnimationEnd(animation: Animator?) {}

                            override fun onAnimationCancel(animation: Animator?) {}

                            override fun onAnimationStart(animation: Animator?) {
                                // The button becomes visible only once the animation starts, so it
                                // does not appear before sliding in.
                                requireView().tvShare.visibility = View.VISIBLE
                            }
                        })
                        .playOn(requireView().tvShare)
                } catch (e: Exception) {
                    // If starting the animation throws, the button is shown right away so sharing
                    // stays reachable.
                    requireView().tvShare.visibility = View.VISIBLE
                }
            }
       }, 2000)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentCallback = try {
            // The cast throws if the host is not a LiveProgramActivity, and the catch rethrows it
            // with a message naming the activity.
            activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement LiveWinnerCallback")
        }
    }

    companion object {
        private const val WINNER_DATA_KEY = "winnerData"
        private const val MESSAGE_DATA_KEY = "messageData"

        /**
         * The winner is stored as Serializable, and onCreate casts it back to WinnerData.
         */
        fun newInstance(winner: WinnerData, message: String): Fragment {
            return LiveLastManWinnerFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(WINNER_DATA_KEY, winner)
                bundle.putString(MESSAGE_DATA_KEY, message)
                arguments = bundle
            }
        }
    }
}
