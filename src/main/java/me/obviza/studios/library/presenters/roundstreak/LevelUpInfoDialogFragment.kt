/*
 * Dialog that shows the signed-in user's photo, the badge, name and frame of the level to display,
 * and the bonus lives granted. The bonus count comes in through the fragment arguments and is read
 * in onCreate before setupView fills the views. The displayed level is worked out from the user's
 * expPoint and level, and FRESHMAN is shown as BACHELOR. With no signed-in user only the close
 * button is wired up.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.toNextLevel
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class LevelUpInfoDialogFragment : BaseDialogFragment() {
    companion object {
        private const val BONUS_LIFE_DATA = "bonusLifeData"
        const val TAG = "LevelUpInfoDialogFragment"
        /**
         * Store the bonus in arguments so it survives the fragment being recreated.
         */
        fun newInstance(bonusLife: Int): LevelUpInfoDialogFragment {
            return LevelUpInfoDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(BONUS_LIFE_DATA, bonusLife)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_level_info

    private var bonusLife = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // A missing key gives 5; if arguments are null the field keeps its initial 0.
            bonusLife = getInt(BONUS_LIFE_DATA, 5)
        }
    }

    override fun setupView() {
        super.setupView()
        isCancelable = true
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        val user = UserProfileManager.user
        if (user != null) {
            // Loads the profile image into a circle crop, showing the empty profile drawable while
            // loading and on failure.
            Glide.with(context!!).load(user.profileUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_profile_empty)
                        .error(R.drawable.ic_profile_empty).circleCrop()
                ).into(view!!.findViewById<ImageView>(R.id.ivUser))
            val badgeHelper = UserBadgeHelper()
            val displayLevel: LEVEL =
                if (user.expPoint == 20) {
                    user.level
                } else {
                    user.level.toNextLevel()
                }
            val level = if (displayLevel == LEVEL.FRESHMAN) {
                LEVEL.BACHELOR
            } else {
                displayLevel
            }

            view!!.findViewById<ImageView>(R.id.ivBadge).setImageResource(
                badgeHelper.getBadgeRes(
                    level, UserBadgeHelper.SIZE.M
                )
            )
            view!!.findViewById<PyTextView>(R.id.tvBadge).text =
                getString(badgeHelper.getBadgeNameRes(level))

            view!!.findViewById<ImageView>(R.id.ivFrame).setImageResource(
                badgeHelper.getFrameRes(
                    level, UserBadgeHelper.SIZE.M
                )
            )

            // For a bonus of 3 this shows "+3".
            view!!.findViewById<PyTextView>(R.id.tvHeart).text = "+${bonusLife}"

        }
    }

}
