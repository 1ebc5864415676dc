/*
 * Runs the settings screen: it shows the stored user's avatar, frame, name, extra lives, reward
 * total and badge, plus rows that open help pages, invites, referral, withdrawal, history,
 * language and sign-out. setUpView wires every click handler once and fills in the app version.
 * The user data is read again in each onResume, so changes made on screens opened from here show
 * up on return. Help rows build their address from the configured base URL plus a path string
 * resource. Sign-out is left to LogoutDialogFragment, which clears the profile and finishes this
 * activity.
 */
package me.obviza.studios.library.presenters.setting

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.toFormatDecimalAmount
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.presenters.withdraw.PreWithdrawDialogFragment
import me.obviza.studios.library.widgets.PyTextView
import me.obviza.studios.library.widgets.SettingRowItemView

class SettingActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_setting
    override val screenName: String
        get() =  "Settings screen"

    /**
     * Both start as true, which would leave the referral row hidden. setUserData overwrites them
     * before it reads them.
     */
    private var hasReferrer = true
    private var isNewbie = true

    override fun setUpView() {
        super.setUpView()
        setClickEvent()
        setVersionName()
        // The avatar and name views are passed along with the activity when the profile editor is
        // opened.
        findViewById<FrameLayout>(R.id.flUser).setOnClickListener {
            PageNavigator.startEditActivity(this,
                findViewById(R.id.ivUser),
                findViewById(R.id.tvName))
        }
    }

    private fun setUserData() {
        // With no stored user, nothing below runs, and the views keep whatever they last showed or
        // their layout defaults.
        UserProfileManager.getUser()?.let { user ->
            Glide.with(this)
                .load(user.profileUrl)
                .apply(RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_profile_empty)
                    .circleCrop())
                .into(findViewById(R.id.ivUser))
            val helper = UserBadgeHelper()
            helper.run {
                // The frame uses the M size, while the badge further down uses the S size.
                findViewById<ImageView>(R.id.ivFrame).setImageResource(getFrameRes(user.level, UserBadgeHelper.SIZE.M))
            }
            val amount: String = user.totalRewards.toFormatDecimalAmount()
            val extraLife: String = user.extraLife.toString()
            findViewById<PyTextView>(R.id.tvName).text = user.name
            findViewById<PyTextView>(R.id.tvExtraLife).text = extraLife
            findViewById<PyTextView>(R.id.tvCoin).text = amount

            // Kept in fields; the referral row below is decided from them.
            hasReferrer = user.hasReferrer
            isNewbie = user.isNewbie

            // The row appears only for a newbie with no referrer. For example, hasReferrer=false
            // and isNewbie=true shows it, while hasReferrer=true hides it whatever isNewbie is.
            // The listener is set again on each resume, replacing the previous one.
            if (!hasReferrer && isNewbie) {
                findViewById<SettingRowItemView>(R.id.srReferral).visibility = View.VISIBLE
                findViewById<SettingRowItemView>(R.id.srReferral).setOnClickListener {
                    PageNavigator.startReferralActivity(this, false)
                }
            } else {
                findViewById<SettingRowItemView>(R.id.srReferral).visibility = View.GONE
            }

            // FRESHMAN users get no badge section. Every other level shows the badge icon and its
            // name string.
            if (user.level == LEVEL.FRESHMAN){
                findViewById<LinearLayout>(R.id.lnBadge).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.lnBadge).visibility = View.VISIBLE
                helper.run {
                    findViewById<ImageView>(R.id.ivBadge)
                        .setImageResource(getBadgeRes(user.level, UserBadgeHelper.SIZE.S))
                    findViewById<PyTextView>(R.id.tvBadge).text =
                            getString(getBadgeNameRes(user.level))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only the first, so edits and reward changes
        // appear without restarting.
        setUserData()
    }

    private fun setClickEvent() {
        findViewById<SettingRowItemView>(R.id.srHowTo).setOnClickListener {
            startWebViewActivity(getString(R.string.Setting_HowToPlay_Text), getString(R.string.SettingPath_HowToPlay_Text))
            track("Load a screen", "Screen name", "How-to-play screen")
        }
        findViewById<SettingRowItemView>(R.id.srInviteFriends).setOnClickListener {
            PageNavigator.startInviteFriendsActivity(this)
        }
        findViewById<SettingRowItemView>(R.id.srPrivacy).setOnClickListener {
            startWebViewActivity(getString(R.string.Setting_Privacy_Text), getString(R.string.SettingPath_Privacy_Text))
            track("Load a screen", "Screen name", "Privacy screen")
        }
        findViewById<SettingRowItemView>(R.id.srTerms).setOnClickListener {
            startWebViewActivity(getString(R.string.Setting_Terms_Text), getString(R.string.SettingPath_Terms_Text))
            track("Load a screen", "Screen name", "Terms screen")
        }
        findViewById<SettingRowItemView>(R.id.srSignOut).setOnClickListener {
            signOut()
        }
        findViewById<PyTextView>(R.id.tvExtraLife).setOnClickListener {
            PageNavigator.startExtraLifeActivity(this)
        }
        findViewById<PyTextView>(R.id.tvCoin).setOnClickListener {
            // Showing a fragment dialog on a destroyed activity would fail, so the tap is ignored
            // in that case.
            if (!isDestroyed) {
                PreWithdrawDialogFragment.newInstance()
                    .show(supportFragmentManager, PreWithdrawDialogFragment.TAG)
            }
        }
        findViewById<SettingRowItemView>(R.id.srTransactionHistory).setOnClickListener {
            PageNavigator.startWithdrawTransactionActivity(this)
        }
        findViewById<LinearLayout>(R.id.lnLanguage).setOnClickListener {
            PageNavigator.startLanguageActivity(this)
        }
    }

    private fun setVersionName() {
        // If the package lookup throws, the error is only printed, and the version text keeps its
        // layout value.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            findViewById<PyTextView>(R.id.tvAppVersion).text = version
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startWebViewActivity(title: String, path: String) {
        // A configuration must already be loaded here. The base URL and path are joined with no
        // separator added, so any slash must come from one of them.
        val configuration = ConfigurationHelper.get()!!
        val url = configuration.buildConfigurations.baseUrl  + path
        PageNavigator.startWebViewActivity(this, title, url)
    }

    /**
     * Only the dialog's OK button actually signs out. Opening it changes no state by itself.
     */
    private fun signOut() {
        LogoutDialogFragment.newInstance().show(supportFragmentManager,
            LogoutDialogFragment.TAG)
    }
}
