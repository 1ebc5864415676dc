/*
 * Shows the standby screen between quizzes: the user's profile, rewards, rank, lives and daily
 * streak, plus a panel for the next quiz. That panel switches between a dated start time, a live
 * countdown, a join button and a "soon" fallback. StandbyPresenter drives the screen through the
 * StandbyContract.Screen methods, several of which post to the UI thread so they can be called
 * from other threads. showUpcomingQuiz picks the panel by comparing the quiz's standbyAt with
 * serverTime, and the one-second timer held in countDownTimer later flips it to the join panel. A
 * separate four-second timer rotates fading tips while the activity is resumed; setUpView must
 * create it before onResume starts it.
 */
package me.obviza.studios.library.presenters.standby

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import java.text.SimpleDateFormat
import java.util.Locale

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.commons.getDefaultCalendar
import me.obviza.studios.library.commons.isMoreThanTomorrow
import me.obviza.studios.library.commons.isSameDay
import me.obviza.studios.library.commons.isTomorrow
import me.obviza.studios.library.commons.SettingsHelper
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.commons.toFormatAmount
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.presenters.standby.allowextralife.ConfirmAllowExtraLifeCallback
import me.obviza.studios.library.presenters.standby.allowextralife.ConfirmAllowExtraLifeDialogFragment
import me.obviza.studios.library.presenters.standby.fullfillextralife.FulfillExtraLifeInfoDialogFragment
import me.obviza.studios.library.presenters.standby.notallowextralife.NotAllowExtraLifeInfoDialogFragment
import me.obviza.studios.library.presenters.standby.streak.StreakInfoDialogFragment
import me.obviza.studios.library.presenters.standby.streaktransform.TransformStreakDialogFragment
import me.obviza.studios.library.presenters.withdraw.PreWithdrawDialogFragment
import me.obviza.studios.library.widgets.CustomLoadingProgress
import me.obviza.studios.library.widgets.PyTextView
import me.obviza.studios.library.widgets.PyTextViewAutoFit

class StandbyActivity : BaseActivity(), StandbyContract.Screen {

    /**
     * The presenter gets this activity as its screen when the field is initialized, before
     * onCreate runs.
     */
    private val presenter = StandbyPresenter(this)
    override val layoutId: Int = R.layout.activity_standby
    override val screenName = "Standby screen"

    private lateinit var loadingProgress: CustomLoadingProgress

    /**
     * The loading dialog is built before super.onCreate, so it is initialized for anything that
     * base call runs. With setCancelable(false) the back key can't dismiss it; only hideLoading
     * does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        loadingProgress = CustomLoadingProgress(this)
        loadingProgress.setCancelable(false)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Both quiz panels start hidden on each resume and stay hidden until showUpcomingQuiz or
        // setUpcomingSoon makes one visible.
        findViewById<LinearLayout>(R.id.lnGameReady).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.INVISIBLE
        // While languageChanging is true the user is not refreshed. The tip timer restarts either
        // way, undoing the cancel in onPause.
        if (!languageChanging) {
            presenter.refreshUser()
        }
        tipTimer.start()
    }

    override fun setUpView() {
        super.setUpView()
        findViewById<PyTextView>(R.id.tvGetLife).setOnClickListener {
            PageNavigator.startExtraLifeActivity(this)
        }
        findViewById<PyTextView>(R.id.tvInviteFriends).setOnClickListener {
            PageNavigator.startInviteFriendsActivity(this)
        }
        findViewById<PyTextView>(R.id.tvLeaderboard).setOnClickListener {
            PageNavigator.startLeaderboardActivity(this)
        }
        findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
            PageNavigator.startSettingActivity(this)
        }
        findViewById<PyTextView>(R.id.tvTotalReward).setOnClickListener {
            PreWithdrawDialogFragment.newInstance()
                .show(supportFragmentManager, PreWithdrawDialogFragment.TAG)
        }
        findViewById<PyTextView>(R.id.tvRank).setOnClickListener {
            PageNavigator.startLeaderboardActivity(this)
        }
        // The avatar and name views are handed to the navigator along with the activity when the
        // profile area is tapped.
        findViewById<FrameLayout>(R.id.flUser).setOnClickListener {
            PageNavigator.startEditActivity(
                this,
                findViewById(R.id.ivUser),
                findViewById(R.id.tvName)
            )
        }
        findViewById<PyTextView>(R.id.tvHowToPLay).setOnClickListener {
            startHow2PLay()
        }
        findViewById<FrameLayout>(R.id.flRoundStreak).setOnClickListener {
            StreakInfoDialogFragment.newInstance()
                .show(supportFragmentManager, StreakInfoDialogFragment.TAG)
        }
        // initTipTimer must run here, before onResume calls tipTimer.start, or the lateinit field
        // is unset. showTip fills in the first tip at once instead of waiting four seconds.
        initTipTimer()
        showTip()
    }

    /**
     * Holds the quiz countdown while it runs; null means no countdown is active, which
     * setUpcomingCountdownTime checks before making one.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun updateUser(user: User) {
        // Presenter callbacks can arrive while the activity is closing, and Glide rejects loads
        // for a destroyed activity, so the whole update is dropped then.
        if (isFinishing || isDestroyed) return
        Glide.with(this)
            .load(user.profileUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_profile_empty)
                    .circleCrop()
            )
            .into(findViewById(R.id.ivUser))

        // The avatar frame is chosen by the user's level, in the medium size.
        val frameRes = UserBadgeHelper().getFrameRes(user.level, UserBadgeHelper.SIZE.M)
        findViewById<ImageView>(R.id.ivFrame)
            .setImageResource(frameRes)

        val totalReward = user.totalRewards.toDisplayDecimalPrize()
        val rank = user.rank.toFormatAmount()
        val extraLife = user.extraLife.toFormatAmount()

        findViewById<PyTextView>(R.id.tvName).text = user.name
        findViewById<PyTextView>(R.id.tvTotalReward).text = totalReward
        findViewById<PyTextView>(R.id.tvRank).text = rank
        findViewById<PyTextView>(R.id.tvExtraLife).text = extraLife
        // The streak widgets are refreshed from the same user object, so they stay in step with
        // the profile fields above.
        showDailyStreak(user.displayStreak, user.nextBonusLife)
    }

    /**
     * Any exception thrown anywhere in this body is caught and sends the screen to the soon state
     * through setUpcomingSoon.
     */
    override fun showUpcomingQuiz(quiz: UpcomingQuiz) {
        try {
            setUpcomingReward(quiz)
            setUpHost(quiz)

            val serverTime = quiz.serverTime
            val standbyAt = quiz.standbyAt

            val calendar = getDefaultCalendar()
            calendar.time = standbyAt

            // The gap between server time and quiz start is split into days, then hours, minutes
            // and seconds of the remainder. For a gap of 5,400,000 ms, hour is 1 and minute is 30.
            val deltaMill = standbyAt.time - serverTime.time
            val minuteMill = 60 * 1000L

            val day = deltaMill / (minuteMill * 60 * 24)
            val hour = (deltaMill % (minuteMill * 60 * 24)) / (minuteMill * 60)
            val minute = ((deltaMill % (minuteMill * 60 * 24)) % (minuteMill * 60)) / (minuteMill)
            val second = (((deltaMill % (minuteMill * 60 * 24)) % (minuteMill * 60)) % minuteMill) / 1000

            // The branches run from farthest to nearest: beyond tomorrow and tomorrow show a date,
            // the same day with at least an hour left shows today's time, under an hour counts
            // down, and anything else shows join. Division truncates toward zero, so a gap of
            // -30,000 ms gives hour 0, minute 0 and second -30, which fails the countdown test and
            // reaches showReadyGame.
            if (serverTime.isMoreThanTomorrow(standbyAt)) {
                hideReadyGame()
                setUpcomingMoreThanTomorrowTime(quiz)
            } else if (serverTime.isTomorrow(standbyAt)) {
                hideReadyGame()
                setUpcomingTomorrowTime(quiz)
            } else if (serverTime.isSameDay(standbyAt) && hour > 0) {
                hideReadyGame()
                setUpcomingTodayTime(quiz)
            } else if (serverTime.isSameDay(standbyAt) && hour == 0L && minute >= 0L && second >= 0L) {
                setUpcomingCountdownTime(quiz)
            } else {
                showReadyGame(quiz)
            }

            // When extraLifePermitTill truncates to 0, the host row is hidden and a not-allowed
            // button that opens its info dialog takes its place.
            if (quiz.extraLifePermitTill.toInt() == 0) {
                findViewById<LinearLayout>(R.id.lnHost).visibility = View.GONE
                findViewById<PyTextView>(R.id.tvGameMaxExtraLife).text =
                    getString(R.string.Standby_HeartNotAllow_Button)
                findViewById<LinearLayout>(R.id.lnMaxExtraLife).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        showNotAllowExtraLifeInfoDialog()
                    }
                }
            } else {
                // With maxExtraLife of 2 or more, the same button instead shows the refill message
                // formatted with displayExtraLife and opens the fulfill dialog with that number.
                // Below 2, the host row returns and the button is hidden.
                if (quiz.maxExtraLife >= 2) {
                    findViewById<LinearLayout>(R.id.lnHost).visibility = View.GONE
                    val message =
                        String.format(
                            getString(R.string.Standby_HeartRefill_Button),
                            quiz.displayExtraLife
                        )
                    findViewById<PyTextView>(R.id.tvGameMaxExtraLife).text = message
                    findViewById<LinearLayout>(R.id.lnMaxExtraLife).apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            showFulfillExtraLifeInfoDialog(quiz.displayExtraLife)
                        }
                    }
                } else {
                    findViewById<LinearLayout>(R.id.lnHost).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lnMaxExtraLife).visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            setUpcomingSoon()
        }
    }

    /**
     * The host image uses the same preload drawable as placeholder and error image, so a failed
     * load looks the same as a slow one.
     */
    private fun setUpHost(quiz: UpcomingQuiz) {
        Glide.with(this)
            .load(quiz.hostImageUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.img_host_preload)
                    .error(R.drawable.img_host_preload)
            )
            .into(findViewById(R.id.ivHost))
        findViewById<PyTextViewAutoFit>(R.id.tvHost).text = quiz.hostName
    }

    /**
     * Shows the refill info dialog, handing it the number of lives that the refill button was
     * given.
     */
    fun showFulfillExtraLifeInfoDialog(maxExtraLife: Int) {
        FulfillExtraLifeInfoDialogFragment.newInstance(maxExtraLife)
            .show(supportFragmentManager, FulfillExtraLifeInfoDialogFragment.TAG)
    }

    private fun showNotAllowExtraLifeInfoDialog() {
        NotAllowExtraLifeInfoDialogFragment.newInstance()
            .show(supportFragmentManager, NotAllowExtraLifeInfoDialogFragment.TAG)
    }

    /**
     * Shows the waiting panel in place of the join panel; the three dated branches of
     * showUpcomingQuiz call it.
     */
    private fun hideReadyGame() {
        findViewById<LinearLayout>(R.id.lnGameReady).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }

    /**
     * Swaps to the join panel and binds the join button to this quiz. Calling it again, as the
     * countdown does on every tick under three minutes, just rebinds the listener.
     */
    fun showReadyGame(quiz: UpcomingQuiz) {
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.lnGameReady).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnJoinGame).setOnClickListener {
            joinLive(quiz)
        }
    }

    /**
     * Formats the start as the full weekday, day, month name and year in the app's chosen
     * language, followed by the HH:mm time.
     */
    private fun setUpcomingMoreThanTomorrowTime(quiz: UpcomingQuiz) {
        val locale = Locale(SettingsHelper.getCurrentLanguage())

        val sdf = SimpleDateFormat("EEEE d MMMM yyyy", locale)
        val date = sdf.format(quiz.standbyAt)
        val hour = getGameStartTime(quiz)
        val standByDate = "$date $hour"
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).text = standByDate
        showUpcomingTime(quiz)
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }

    /**
     * The tomorrow and today versions differ only in the label; both put the start time beside it
     * through showUpcomingTime.
     */
    private fun setUpcomingTomorrowTime(quiz: UpcomingQuiz) {
        val tomorrow = getString(R.string.Standby_Tomorrow_Text)
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).text = tomorrow
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).visibility = View.VISIBLE
        showUpcomingTime(quiz)
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }

    private fun setUpcomingTodayTime(quiz: UpcomingQuiz) {
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).visibility = View.VISIBLE
        val today = getString(R.string.Standby_Today_Text)
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).text = today
        showUpcomingTime(quiz)
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }

    /**
     * Shows the start time with its prefix; the countdown and soon states hide that prefix again.
     */
    private fun showUpcomingTime(quiz: UpcomingQuiz) {
        findViewById<PyTextView>(R.id.tvGameStartTime).text = getGameStartTime(quiz)
        findViewById<PyTextView>(R.id.tvGameStartTime).visibility = View.VISIBLE
        findViewById<PyTextView>(R.id.tvGameTodayPrefix).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }

    /**
     * Only the label is set up front; tvGameStartTime gets its text from the timer's ticks.
     */
    private fun setUpcomingCountdownTime(quiz: UpcomingQuiz) {
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).visibility = View.VISIBLE
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).text =
            getString(R.string.Standby_BeginsIn_Text)
        findViewById<PyTextView>(R.id.tvGameStartTime).visibility = View.VISIBLE
        findViewById<PyTextView>(R.id.tvGameTodayPrefix).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
        // countdownMill is the same gap that showUpcomingQuiz measured, less than an hour in this
        // branch, so the timer ends at the scheduled start by the server clock.
        val countdownMill = quiz.standbyAt.time - quiz.serverTime.time
        // While a timer runs, later calls keep it and the quiz it captured; it clears the field when
        // it finishes, and so does setUpcomingSoon, which cancels it, so the next quiz gets a new
        // timer.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(countdownMill, 1000) {
                // minute and second come from the remainder within the hour. With 179,000 ms left,
                // minute is 2 and second is 59, so it shows 02:59 and, since minute <= 2, already
                // switches to the join panel about three minutes before the start.
                override fun onTick(millisUntilFinished: Long) {
                    val minuteMill = 60 * 1000L

                    val minute = (millisUntilFinished % (minuteMill * 60)) / (minuteMill)
                    val second = ((millisUntilFinished % (minuteMill * 60)) % minuteMill) / 1000
                    val time = "${String.format("%02d", minute)}:${
                        String.format(
                            "%02d",
                            second
                        )
                    }"
                    findViewById<PyTextView>(R.id.tvGameStartTime).text = time
                    if (minute <= 2) {
                        showReadyGame(quiz)
                    }
                }

                override fun onFinish() {
                    // Called once the countdown reaches zero: the next quiz gets a new timer, and
                    // the join panel is shown for the captured quiz.
                    countDownTimer = null
                    showReadyGame(quiz)
                }
            }.start()
        }
    }

    /**
     * SimpleDateFormat formats in the device's default time zone, so the shown time is
     * device-local, while the branch choice in showUpcomingQuiz used the gap from server time.
     */
    private fun getGameStartTime(quiz: UpcomingQuiz): String {
        val locale = Locale(SettingsHelper.getCurrentLanguage())
        val sdf = SimpleDateFormat("HH:mm", locale)
        return sdf.format(quiz.standbyAt)
    }

    /**
     * The when has no else branch, so it must cover every PrizeCode. Both cash codes share the
     * money text with the formatted amount, extra-life prizes show the amount as a whole number of
     * hearts, and unknown shows a dash.
     */
    private fun setUpcomingReward(quiz: UpcomingQuiz) {
        val reward = when (quiz.prizeCode) {
            PrizeCode.DIVIDED_CASH -> String.format(
                getString(R.string.Standby_MoneyUnit_Text),
                quiz.amount.toFormatAmount()
            )
            PrizeCode.TAKE_ALL_CASH -> String.format(
                getString(R.string.Standby_MoneyUnit_Text),
                quiz.amount.toFormatAmount()
            )
            PrizeCode.EXTRA_LIFE -> String.format(
                getString(R.string.Standby_PrizeHeart_Text),
                quiz.amount.toInt()
            )
            PrizeCode.UNKNOWN -> "-"
        }
        findViewById<PyTextView>(R.id.tvUpcomingTotalReward).text = reward
    }

    /**
     * Fallback state: it cancels and clears any countdown so a later quiz starts a fresh one,
     * blanks the host and reward, hides the lives button and time, and labels the start as soon.
     */
    private fun setUpcomingSoon() {
        countDownTimer?.cancel()
        countDownTimer = null
        findViewById<PyTextViewAutoFit>(R.id.tvGameStartDate).apply {
            visibility = View.VISIBLE
            text = getString(R.string.Standby_Soon_Text)
        }
        findViewById<PyTextViewAutoFit>(R.id.tvHost).text = ""
        findViewById<PyTextView>(R.id.tvUpcomingTotalReward).text = ""
        findViewById<LinearLayout>(R.id.lnMaxExtraLife).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
        findViewById<PyTextView>(R.id.tvGameTodayPrefix).visibility = View.GONE
        findViewById<PyTextView>(R.id.tvGameStartTime).visibility = View.GONE
    }

    /**
     * Joining goes through the presenter with the stored user's token and id; with no stored user
     * the tap does nothing.
     */
    private fun joinLive(quiz: UpcomingQuiz) {
        val user = UserProfileManager.user
        if (user != null) {
            presenter.joinLive(user.accessToken, quiz, user.userId)
        }
    }

    /**
     * Every error code leads to the same soon state.
     */
    override fun showUpcomingQuizError(errorCode: Int) {
        setUpcomingSoon()
    }

    override fun showJoinLiveError(messageId: Int) {
        // Posted to the UI thread so the presenter can call it from any thread; the destroyed
        // check runs there, just before the toast is made.
        runOnUiThread {
            val message = getString(messageId)

            if (!this.isDestroyed)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun startLive(quiz: UpcomingQuiz) {
        PageNavigator.startLiveProgramActivity(this, quiz)
    }

    /**
     * finish removes the standby screen, so it is not left behind the login screen.
     */
    override fun startLoginActivity() {
        PageNavigator.startLoginActivity(this)
        finish()
    }

    /**
     * Tips stop rotating while the screen is not in front; onResume starts the timer again.
     */
    override fun onPause() {
        super.onPause()
        tipTimer.cancel()
    }

    override fun onDestroy() {
        // Stops the countdown so that no tick touches the views of a destroyed activity.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun showLoading() {
        // The isShowing test runs on the UI thread with the show, so a show and a hide posted from
        // another thread take effect in their order.
        if (!this.isDestroyed)
            runOnUiThread {
                if (!loadingProgress.isShowing)
                    loadingProgress.show()
            }
    }

    override fun hideLoading() {
        if (!this.isDestroyed)
            runOnUiThread {
                if (loadingProgress.isShowing)
                    loadingProgress.dismiss()
            }
    }

    /**
     * The confirm dialog gets the quiz's maxExtraLife, and its answer goes back to the presenter
     * together with the same quiz.
     */
    override fun showConfirmAllowExtraLifeDialog(liveQuiz: UpcomingQuiz) {
        if (!this.isDestroyed) {
            runOnUiThread {
                val dialogFragmentConfirm = ConfirmAllowExtraLifeDialogFragment
                    .newInstance(liveQuiz.maxExtraLife)
                dialogFragmentConfirm.parentCallback = (object : ConfirmAllowExtraLifeCallback {
                    override fun onConfirmAllowExtraLife(isAllow: Boolean) {
                        presenter.confirmAllowExtraLife(
                            isAllow,
                            liveQuiz
                        )
                    }
                })
                dialogFragmentConfirm.show(
                    supportFragmentManager,
                    ConfirmAllowExtraLifeDialogFragment.TAG
                )
            }
        }
    }

    override fun showDailyStreak(streakCount: Int, nextBonusLife: Int) {
        // Streak counts 1 to 5 each get their own image; 0, negatives and anything above 5 fall to
        // ic_streak_0. The pink heart marks a streak of exactly 5.
        val streakImage = when (streakCount) {
            1 -> R.drawable.ic_streak_1
            2 -> R.drawable.ic_streak_2
            3 -> R.drawable.ic_streak_3
            4 -> R.drawable.ic_streak_4
            5 -> R.drawable.ic_streak_5
            else -> R.drawable.ic_streak_0
        }
        val nextBonusLifeImage = if (streakCount == 5) {
            R.drawable.ic_streak_heart_pink
        } else {
            R.drawable.ic_streak_heart
        }
        findViewById<ImageView>(R.id.ivStreak).setImageResource(streakImage)
        findViewById<ImageView>(R.id.ivNextBonusLife).setImageResource(nextBonusLifeImage)
        findViewById<PyTextView>(R.id.tvNextBonusLife).text = nextBonusLife.toString()
    }

    override fun showLevelUpScreen(levelUpData: LevelUpData) {
        PageNavigator.startLevelUpActivity(this, levelUpData)
    }

    // ========================= TipTimer ================================ //

    private var currentTip = ""
    private lateinit var tipTimer: CountDownTimer
    private fun initTipTimer() {
        // Runs for 4 s with its 20 ms ticks ignored. onFinish restarts it and shows a new tip, so
        // tips change every four seconds until onPause cancels it.
        tipTimer = object : CountDownTimer(4000, 20) {
            override fun onFinish() {
                start()
                showTip()
            }

            override fun onTick(millisUntilFinished: Long) {}
        }
    }

    private fun showTip() {
        // A tip equal to the one on screen is rejected and showTip is called again, repeating
        // until a different tip is drawn.
        val tip = getTip()
        if (currentTip != tip) {
            currentTip = tip
            runOnUiThread {
                YoYo.with(Techniques.FadeIn)
                    .duration(500)
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            // The text is swapped as the fade-in starts, so the new tip fades in
                            // rather than appearing before the animation.
                            findViewById<PyTextView>(R.id.tvTips)?.text = tip
                        }
                    })
                    .playOn(findViewById(R.id.tvTips))
            }
        } else {
            showTip()
        }
    }

    private fun getTip(): String {
        // Shuffles a copy of the tips array and takes its first entry, which is a uniform random
        // pick.
        val tips = resources.getStringArray(R.array.TipsList).toMutableList()
        return tips.shuffled()[0] ?: ""
    }

    private fun startHow2PLay() {
        // ConfigurationHelper.get() must be non-null here, or the !! throws. The page URL is the
        // configured base URL plus the how-to-play path string, and the visit is tracked as a
        // screen load.
        val config = ConfigurationHelper.get()!!
        val url = config.buildConfigurations.baseUrl + getString(R.string.SettingPath_HowToPlay_Text)
        PageNavigator.startWebViewActivity(this, getString(R.string.Standby_Tips_Button), url)
        track("Load a screen", "Screen name", "How-to-play screen")
    }

    override fun showToast(messageId: Int) {
        runOnUiThread {
            if (!isDestroyed)
                Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each popup checks isDestroyed before posting to the UI thread, then shows through
     * supportFragmentManager under the dialog's tag.
     */
    override fun showRudeNamePopup() {
        if (!isDestroyed) {
            runOnUiThread {
                RudeNameDialogFragment
                    .newInstance()
                    .show(supportFragmentManager, RudeNameDialogFragment.TAG)
            }
        }
    }

    override fun showInactivePopup() {
        if (!isDestroyed) {
            runOnUiThread {
                // Clicking the inactive dialog's button forces a sign-out through the presenter.
                InactiveDialogFragment.newInstance()
                    .apply {
                        clickEvent = {
                            presenter.forceSignOut()
                        }
                    }
                    .show(supportFragmentManager, InactiveDialogFragment.TAG)
            }
        }
    }

    override fun showTransformStreak(streakTransform: StreakTransform) {
        if (!isDestroyed) {
            runOnUiThread {
                // The dialog's click event hands its argument to the presenter to confirm the
                // streak transform.
                TransformStreakDialogFragment.newInstance(streakTransform).apply {
                    clickEvent = {
                        presenter.confirmTransformStreak(it)
                    }
                }.show(supportFragmentManager, "InactiveDialogFragment")
            }
        }
    }

}
