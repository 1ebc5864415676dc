/*
 * Stateless object whose functions each build an explicit intent for one activity, attach any
 * arguments as extras and start it at once from the given context. Most are a single start call.
 * startLiveProgramActivity picks the target class from the quiz type and may start nothing.
 * startEditActivity adds a shared-element transition when both views are supplied. Object payloads
 * such as the quiz, bank account and level-up data must be Parcelable or Serializable for putExtra
 * to accept them.
 */
package me.obviza.studios.library.presenters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.presenters.getlife.ExtraLifeActivity
import me.obviza.studios.library.presenters.getlife.InviteFriendsActivity
import me.obviza.studios.library.presenters.leader.LeaderboardActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.mode.LiveMode
import me.obviza.studios.library.presenters.live.mode.lastman.LiveLastManProgramActivity
import me.obviza.studios.library.presenters.live.mode.news.LiveNewsProgramActivity
import me.obviza.studios.library.presenters.live.mode.original.LiveOriginalProgramActivity
import me.obviza.studios.library.presenters.login.LoginActivity
import me.obviza.studios.library.presenters.login.signup.SignUpActivity
import me.obviza.studios.library.presenters.referral.ReferralActivity
import me.obviza.studios.library.presenters.roundstreak.RoundStreakActivity
import me.obviza.studios.library.presenters.setting.SettingActivity
import me.obviza.studios.library.presenters.setting.edit.EditActivity
import me.obviza.studios.library.presenters.setting.language.LanguageActivity
import me.obviza.studios.library.presenters.standby.StandbyActivity
import me.obviza.studios.library.presenters.standby.levelup.LevelUpActivity
import me.obviza.studios.library.presenters.webview.WebViewActivity
import me.obviza.studios.library.presenters.withdraw.WithdrawActivity
import me.obviza.studios.library.presenters.withdraw.account.AccountActivity
import me.obviza.studios.library.presenters.withdraw.account.create.AccountCreateActivity
import me.obviza.studios.library.presenters.withdraw.account.edit.AccountEditActivity
import me.obviza.studios.library.presenters.withdraw.transaction.WithdrawTransactionActivity

/**
 * Builds intents for each screen. Extra keys are the receiving activity's own key constants. No
 * FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
 */
object PageNavigator {

    /**
     * Starts StandbyActivity with no extras; nothing finishes the caller, so it stays on the back
     * stack.
     */
    fun startStandbyActivity(context: Context) {
        val intent = Intent(context, StandbyActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Starts LoginActivity; no flags clear the back stack.
     */
    fun startLoginActivity(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Starts ExtraLifeActivity with no extras.
     */
    fun startExtraLifeActivity(context: Context) {
        val intent = Intent(context, ExtraLifeActivity::class.java)
        context.startActivity(intent)
    }

    fun startInviteFriendsActivity(context: Context) {
        val intent = Intent(context, InviteFriendsActivity::class.java)
        context.startActivity(intent)
    }

    fun startLeaderboardActivity(context: Context) {
        val intent = Intent(context, LeaderboardActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The boolean goes under ReferralActivity.SHOW_WARNING_TEXT; the receiver decides how it is
     * used.
     */
    fun startReferralActivity(context: Context, showWarningText: Boolean) {
        val intent = Intent(context, ReferralActivity::class.java)
        intent.putExtra(ReferralActivity.SHOW_WARNING_TEXT, showWarningText)
        context.startActivity(intent)
    }

    fun startSettingActivity(context: Context) {
        val intent = Intent(context, SettingActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Title and url are both stored as String extras; url is not checked for format or emptiness.
     */
    fun startWebViewActivity(context: Context, title: String, url: String) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra(WebViewActivity.TITLE_KEY, title)
        intent.putExtra(WebViewActivity.URL_KEY, url)
        context.startActivity(intent)
    }

    /**
     * ORIGINAL, LAST_MAN and NEWS each map to their own activity class, and all of them receive
     * the quiz under LiveProgramActivity.QUIZ_DATA_EXTRA.
     */
    fun startLiveProgramActivity(context: Context, quiz: UpcomingQuiz) {
        // when is used here as an expression with no else branch, so it must cover every LiveMode
        // value, and a new mode needs a branch here.
        val intent: Intent? = when (quiz.quizType) {
            LiveMode.ORIGINAL -> Intent(context, LiveOriginalProgramActivity::class.java)
            LiveMode.LAST_MAN -> Intent(context, LiveLastManProgramActivity::class.java)
            LiveMode.NEWS -> Intent(context, LiveNewsProgramActivity::class.java)
            // UNKNOWN shows a short toast and yields null, so no activity starts.
            LiveMode.UNKNOWN -> {
                Toast.makeText(context, "A live type not found", Toast.LENGTH_SHORT).show()
                null
            }
        }
        if (intent != null) {
            intent.putExtra(LiveProgramActivity.QUIZ_DATA_EXTRA, quiz)
            // REORDER_TO_FRONT brings an existing instance of the target forward instead of
            // stacking a second one; assigning flags replaces any set earlier.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        }
    }

    fun startWithdrawActivity(context: Context) {
        val intent = Intent(context, WithdrawActivity::class.java)
        context.startActivity(intent)
    }

    fun startAccountActivity(context: Context) {
        val intent = Intent(context, AccountActivity::class.java)
        context.startActivity(intent)
    }

    fun startAccountCreateActivity(context: Context) {
        val intent = Intent(context, AccountCreateActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The bank account travels whole as an extra under AccountEditActivity.BANK_ACCOUNT_EXTRA.
     */
    fun startAccountEditActivity(context: Context, bankAccount: BankAccount) {
        val intent = Intent(context, AccountEditActivity::class.java)
        intent.putExtra(AccountEditActivity.BANK_ACCOUNT_EXTRA, bankAccount)
        context.startActivity(intent)
    }

    fun startWithdrawTransactionActivity(context: Context) {
        val intent = Intent(context, WithdrawTransactionActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The phone number and verify code both go in as String extras under SignUpActivity's keys.
     */
    fun startSignUpActivity(context: Context, phoneNo: String, verifyCode: String) {
        val intent = Intent(context, SignUpActivity::class.java)
        intent.putExtra(SignUpActivity.MOBILE_NUMBER_EXTRA, phoneNo)
        intent.putExtra(SignUpActivity.VERIFY_CODE_EXTRA, verifyCode)
        context.startActivity(intent)
    }

    /**
     * Takes an Activity rather than a Context because scene-transition options need one; both
     * views default to null.
     */
    fun startEditActivity(
            activity: Activity, userImage: View? = null, userName: View? = null
    ) {
        val intent = Intent(activity, EditActivity::class.java)
        // The shared-element transition runs only on Lollipop or later and only when both views
        // are given; with one view or none it falls back to a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && userImage != null && userName != null) {
            val userProfileTransition =
                    activity.getString(R.string.transition_user_profile)
            val userNameTransition = activity.getString(R.string.transition_user_name)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    Pair(userImage, userProfileTransition),
                    Pair(userName, userNameTransition)
            )
            // The options bundle carries the scene-transition animation to the framework.
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
        }
    }

    fun startRoundStreakActivity(context: Context) {
        val intent = Intent(context, RoundStreakActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * LevelUpData is passed under LevelUpActivity.LEVEL_UP_DATA.
     */
    fun startLevelUpActivity(context: Context, levelUpData: LevelUpData) {
        val intent = Intent(context, LevelUpActivity::class.java)
        intent.putExtra(LevelUpActivity.LEVEL_UP_DATA, levelUpData)
        context.startActivity(intent)
    }


    /**
     * Starts LanguageActivity with no extras.
     */
    fun startLanguageActivity(context: Context) {
        val intent = Intent(context, LanguageActivity::class.java)
        context.startActivity(intent)
    }

}
