/*
 * Runs the screen for a live quiz show: the video stream, a two-page chat, quiz, result and survey
 * cards, the ping and socket banners, the extra-life counter, and the share and rate prompts. A
 * subclass supplies the presenter through getPresenter and the winner display through
 * onShowWinner. The presenter then drives the screen through the LiveProgramContract.Screen
 * methods, many of which check isDestroyed and wrap their view work in runOnUiThread, so they can
 * be called from any thread. onCreate builds the presenter and opens the socket, and setUpView
 * wires the chat, player and pings. Quiz, result and survey fragments share one container and the
 * containerFragment field, so each new card replaces the previous one.
 */
package me.obviza.studios.library.presenters.live.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.akamai.android.exoplayer2loader.AkamaiExoPlayerLoader
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import kotlinx.android.synthetic.main.activity_live_program.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.SocketService
import me.obviza.studios.library.entites.AnswerData
import me.obviza.studios.library.entites.AppLink
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.live.base.chat.LiveChatFragmentCallback
import me.obviza.studios.library.presenters.live.base.chat.LiveChatViewPager
import me.obviza.studios.library.presenters.live.base.fulfill.FulfillExtraLifeCallback
import me.obviza.studios.library.presenters.live.base.fulfill.FulfillExtraLifeDialogFragment
import me.obviza.studios.library.presenters.live.base.quiz.QuizFragment
import me.obviza.studios.library.presenters.live.base.quiz.QuizFragmentCallback
import me.obviza.studios.library.presenters.live.base.result.QuizResultFragment
import me.obviza.studios.library.presenters.live.base.survey.SurveyFragment
import me.obviza.studios.library.presenters.live.base.survey.SurveyFragmentCallback
import me.obviza.studios.library.presenters.live.base.survey.result.SurveyResultFragment
import me.obviza.studios.library.presenters.live.mode.LiveMode
import me.obviza.studios.library.presenters.rateus.RateUsCallback
import me.obviza.studios.library.presenters.rateus.RateUsDialogFragment
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightObserver
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightProvider

/**
 * Subclasses provide the presenter, the winner screen and the spectator check; the listener
 * interfaces it implements let child fragments and dialogs report back here, and the activity then
 * forwards their events to the presenter.
 */
abstract class LiveProgramActivity :
    BaseActivity(), LiveProgramContract.Screen, LiveProgramResultCallback,
    LiveWinnerCallback, LiveChatFragmentCallback, QuizFragmentCallback, SurveyFragmentCallback,
    KeyboardHeightObserver{

    companion object {
        /**
         * Intent extra key under which the caller passes the UpcomingQuiz this screen plays.
         */
        const val QUIZ_DATA_EXTRA = "quizDataExtra"
    }

    override val layoutId: Int
        get() = R.layout.activity_live_program

    override val screenName: String
        get() = "Live screen"

    /**
     * When true, setUpView also asks the presenter to check spectator mode.
     */
    abstract val isCheckSpectatorMode: Boolean

    /**
     * Last quiz, result or survey fragment shown by showFragment. onDismissDialog and
     * dismissSurvey remove this one, so assigning a new card before showing it keeps the reference
     * current.
     */
    var containerFragment : Fragment? = null
    /**
     * Set in onCreate when the screen cannot start. In that case presenter and
     * keyboardHeightProvider are never initialized, so setUpView, onPause and onDestroy skip every
     * step that touches them, and onResume closes the screen.
     */
    private var forceQuit : Boolean = false
    private lateinit var presenter : BaseLiveProgramPresenter
    private lateinit var exoPlayerLoader : AkamaiExoPlayerLoader
    private lateinit var chatViewPager : LiveChatViewPager
    /**
     * Player volume captured when the stream starts, restored by setMute(false) after the screen
     * was muted on pause; it starts at full volume, 1f.
     */
    private var currentVolume = 1f
    private lateinit var keyboardHeightProvider : KeyboardHeightProvider

    /**
     * The presenter is built and the socket started before super.onCreate is called. A missing
     * intent, missing extras, missing quiz data or no signed-in user each set forceQuit instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent != null) {
            if (intent.extras != null) {
                intent.extras?.let {
                    // The cast is to a nullable type, so an absent key yields null and leads to
                    // forceQuit; a value of another type would throw ClassCastException.
                    val quizData = it[QUIZ_DATA_EXTRA] as UpcomingQuiz?
                    val user = UserProfileManager.getUser()
                    if (user != null && quizData != null) {
                        this.presenter = this.getPresenter(this, user, quizData)
                        this.presenter.startSocket()
                        this.presenter.trackJoinGame()
                    } else {
                        forceQuit = true
                    }
                }
            } else {
                forceQuit = true
            }
        } else {
            forceQuit = true
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The answer and socket error callbacks have no visible response in this class.
     */
    override fun onAnswerSuccess(answer: AnswerData) {}

    override fun onAnswerError(errorCode: Int) {}

    override fun onSocketError(errorCode: Int) {}

    override fun setUpView()  {
        super.setUpView()

        // Every step here needs the presenter, so all of it is skipped when onCreate could not
        // build one.
        if (!forceQuit) {
            this.setupChat()
            keyboardHeightProvider = KeyboardHeightProvider(this@LiveProgramActivity)
            this.presenter.getExtraLife()
            this.presenter.getChat()
            // Tints the loading spinner white; initLiveStreaming hides it once the player reaches
            // STATE_READY.
            pbLoading.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            this.initLiveStreaming()

            // Started through post so that it runs after the root layout is attached; the provider
            // observes keyboard height through the window.
            flRoot.post { this.keyboardHeightProvider.start() }

            // Ping results come back through showPingLow, showPingNormal and showPingHigh;
            // onDestroy stops them with stopPingHandler.
            this.presenter.startRandomPing()
            this.presenter.checkShowExtraLife()

            if (this.isCheckSpectatorMode) {
                this.presenter.checkSpectatorMode()
            }
        }
    }

    /**
     * Page 1 of the pager is the chat page. Every time it is selected, including by the delayed
     * auto-scroll below, the chat is fetched again and the whole list is redrawn.
     */
    private fun setupChat() {
        this.chatViewPager = LiveChatViewPager(supportFragmentManager)
        vpChat.adapter = this.chatViewPager
        vpChat.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    presenter.getChat()
                    chatViewPager.refreshChat(true)
                }
            }

        })

        // Handler() binds to the current thread's looper, which is the main thread here. After
        // 1800 ms it slides to the chat page, and that slide fires onPageSelected(1).
        Handler().postDelayed({
            vpChat.setCurrentItem(1, true)
        }, 1800)
    }

    override fun onInitChat(chatList: MutableList<Message>) {
        this.chatViewPager.showChat(chatList)
    }

    /**
     * Writes the live player count into the header; the safe call leaves it unchanged if the view
     * is gone.
     */
    override fun onActiveLive(activeLive : String) {
        if (!this.isDestroyed) {
            runOnUiThread {
                tvTotalPlayers?.text = activeLive
            }
        }
    }

    override fun onShowExtraLife(withAnimation: Boolean, extraLife : String) {
       showExtraLife(withAnimation, extraLife)
    }

    /**
     * Each question replaces whatever card is in the quiz container; isVibrate adds a 100 ms buzz.
     */
    override fun onQuestionAsked(quiz: Quiz, isVibrate : Boolean) {
        this.showQuestion(quiz)
        if (isVibrate) {
            this.vibrate()
        }
    }

    override fun onSolution(quizResult: QuizResult) {
        this.showQuestionResult(quizResult)
    }

    /**
     * Relayed from QuizFragment once the player has picked an answer; the presenter sends it and
     * reports back through onAnswerSuccess or onAnswerError.
     */
    override fun onQuizUserAnswered(quiz: Quiz) {
        this.presenter.answer(quiz)
    }

    override fun onQuizDismiss(quiz: Quiz) {
       this.presenter.onQuizDismiss(quiz)
    }

    /**
     * Removes only the fragment recorded in containerFragment; the field itself is not cleared
     * here.
     */
    override fun onDismissDialog() {
        containerFragment?.let {
            dismissFragment(it)
        }
    }

    override fun onRefreshChat(allList: Boolean) {
        if (!this.isDestroyed)
        runOnUiThread { this.chatViewPager.refreshChat(allList) }
    }

    override fun onProgramResult(result: ProgramResult, totalPrize: Int) {
        this.onShowWinner(result, totalPrize)
    }

    /**
     * Two nested delays. With delay = 5000 the finish event is tracked at about 5 s and the
     * activity closes at about 6 s, leaving a second for the tracking call.
     */
    override fun onProgramFinish(delay: Long) {
        runOnUiThread {
            Handler().postDelayed({
                this.presenter.trackFinish()
                Handler().postDelayed({
                    this.finish()
                },1000)
            }, delay)
        }
    }

    /**
     * A positive height lifts the quiz card and the bottom bar by exactly that many pixels, so a
     * 600 px keyboard gives translationY -600 for both. A height of 0 or less means the keyboard
     * closed, so both views return to 0 and the chat input view is hidden.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height > 0) {
            ObjectAnimator.ofFloat(flQuizContainer, "translationY", -height.toFloat()).start()
            ObjectAnimator.ofFloat(lnBottom, "translationY", -height.toFloat()).start()
        } else {
            ObjectAnimator.ofFloat(flQuizContainer, "translationY", 0.toFloat()).start()
            ObjectAnimator.ofFloat(lnBottom, "translationY", 0.toFloat()).start()
            this.chatViewPager.hideChatView()
        }
    }

    abstract fun getPresenter(screen : LiveProgramContract.Screen, user: User, liveQuizData: UpcomingQuiz) : BaseLiveProgramPresenter

    abstract fun onShowWinner(programResult: ProgramResult, totalPrize : Int)

    override fun onLiveProgramResultDismiss() {
        presenter.track("Continue watching")
    }

    override fun showSpectatorDialog() {
        if (!this.isDestroyed) {
            runOnUiThread {
                LiveSpectatorDialogFragment.newInstance().show(supportFragmentManager, LiveSpectatorDialogFragment.TAG)
            }
        }
    }

    override fun showNotContinueDialog() {
        if (!this.isDestroyed) {
            runOnUiThread {
                LiveNotContinueDialogFragment.newInstance().show(supportFragmentManager, LiveNotContinueDialogFragment.TAG)
            }
        }
    }

    /**
     * Builds a new player each time it runs, both at startup and from refreshLiveStream. A null
     * video source from the presenter skips the player and shows the error view.
     */
    private fun initLiveStreaming() {
        val videoSource = this.presenter.getVideoSource(this)
        if (videoSource != null) {
            // Zoom mode fills the frame and crops the video instead of letting the aspect ratio
            // leave black bars.
            exoPlayer.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            val bandwidthMeter = DefaultBandwidthMeter()
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            val player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
            exoPlayer.player = player
            player.prepare(videoSource)
            player.playWhenReady = true
            // Read after the player is created, so that setMute(false) restores the player's own
            // default level.
            currentVolume = player.volume
            player.addListener(object : PlayerListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        ExoPlayer.STATE_READY -> {
                            pbLoading.visibility = View.GONE
                        }
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException?) {
                    error?.let {
                        Log.d("Exo", "error : $error")
                        // On a live stream this means playback fell behind the available window;
                        // preparing the same source again resumes near the live edge without
                        // showing an error.
                        if (error.cause is BehindLiveWindowException) {
                            player?.prepare(videoSource)
                            Log.d("Exo", "Preparing")
                        } else {
                            // Other errors are tracked and swap the video for the retry view. An
                            // error with no cause is only logged, and the player stays where it
                            // is.
                            error.cause?.let {
                                this@LiveProgramActivity.presenter.trackingError(it.toString())
                                showVideoErrorView()
                            }
                        }
                    }
                }
            })

            val akamaiExoLoader =
                AkamaiExoPlayerLoader(this, "https://analytics.example/config/beacon-BEACON_ID.xml", false)
            // The analytics loader tags the session with the quiz id and mode, uses the user id as
            // viewer id, and follows this player on the live URL.
            akamaiExoLoader.setData("title", presenter.liveQuizData.id)
            akamaiExoLoader.setData("show", LiveMode.getStringFromEnum(presenter.liveQuizData.quizType))
            akamaiExoLoader.setViewerId(presenter.user.userId)
            akamaiExoLoader.setViewerDiagnosticsId(presenter.user.userId)
            akamaiExoLoader.initializeLoader(player, presenter.liveQuizData.liveUrl)
            // A refresh after a playback error builds a new loader; the old one is released.
            if (::exoPlayerLoader.isInitialized) exoPlayerLoader.releaseLoader()
            exoPlayerLoader = akamaiExoLoader
        } else {
            showVideoErrorView()
        }
    }

    /**
     * The visibility check means repeated errors release the player and attach the retry listener
     * only once per failure. The player is released because tapping Refresh builds a new one.
     */
    override fun showVideoErrorView() {
        runOnUiThread {
            if (flStreamingError.visibility != View.VISIBLE) {
                pbLoading.visibility = View.GONE
                exoPlayer.player?.release()
                flStreamingError.visibility = View.VISIBLE
                exoPlayer.visibility = View.GONE
                tvRefresh.setOnClickListener {
                    this.refreshLiveStream()
                }
            }
        }
    }

    /**
     * Undoes the error view, shows the spinner again until the next STATE_READY, and rebuilds the
     * player.
     */
    private fun refreshLiveStream() {
        flStreamingError.visibility = View.GONE
        pbLoading.visibility = View.VISIBLE
        exoPlayer.visibility = View.VISIBLE
        this.initLiveStreaming()
    }

    /**
     * With animation, the label bounces for 540 ms and shows the new count only when the bounce
     * ends. If the animation library throws, the text is set at once, so the count is never left
     * stale.
     */
    private fun showExtraLife(withAnimation : Boolean, extraLifeString : String?) {
        if (!this.isDestroyed) {
            runOnUiThread {
                try {
                    if (withAnimation) {
                        YoYo.with(Techniques.Bounce)
                            .duration(540)
                            .withListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {}

                                override fun onAnimationEnd(animation: Animator?) {
                                    tvExtraLife.text = extraLifeString
                                }

                                override fun onAnimationCancel(animation: Animator?) {}

                                override fun onAnimationStart(animation: Animator?) {}
                            })
                            .playOn(tvExtraLife)
                    } else {
                        tvExtraLife.text = extraLifeString
                    }
                } catch (e: Exception) {
                    tvExtraLife.text = extraLifeString
                }
            }
        }
    }

    /**
     * The question and its result reuse the same container, so the result card replaces the
     * question card.
     */
    private fun showQuestion(quiz: Quiz)  {
        this.containerFragment = QuizFragment.newInstance(quiz)
        this.containerFragment?.showFragment()
    }

    private fun showQuestionResult(result: QuizResult) {
        this.containerFragment = QuizResultFragment.newInstance(result)
        this.containerFragment?.showFragment()
    }

    /**
     * Replace, not add, keeps at most one card in each container. flWinnerContainer is used only
     * when isFullScreen is true. commitAllowingStateLoss lets socket-driven cards be committed
     * even after the activity has saved its state.
     */
    fun Fragment.showFragment(isFullScreen : Boolean = false) {
        if (!this@LiveProgramActivity.isDestroyed) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(if (isFullScreen) R.id.flWinnerContainer else R.id.flQuizContainer, this)
            transaction.commitAllowingStateLoss()
        }
    }

    private fun dismissFragment(fragment : Fragment) {
        if (!this.isDestroyed) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Pausing mutes the stream rather than stopping it, removes the current card, stops keyboard
     * callbacks and saves the journey through LiveProgramAssistant.
     */
    override fun onPause() {
        if (!this.isDestroyed && !forceQuit) {
            setMute(true)
            this.onDismissDialog()
            keyboardHeightProvider.setKeyboardHeightObserver(null)
            LiveProgramAssistant.saveJourney()
        }
        super.onPause()
    }

    /**
     * Restores the volume and reattaches the keyboard observer. If the user has signed out, or the
     * screen was marked forceQuit, it shows a technical-error toast and finishes instead.
     */
    override fun onResume() {
        super.onResume()
        if (!this.isDestroyed) {
            if (UserProfileManager.getUser() != null && !forceQuit) {
                setMute(false)
                keyboardHeightProvider.setKeyboardHeightObserver(this)
            } else {
                Toast.makeText(this, getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Only SimpleExoPlayer exposes volume. Muting sets it to 0f, and unmuting restores
     * currentVolume, not a fixed 1f.
     */
    private fun setMute(toMute : Boolean) {
        if (exoPlayer.player != null) {
            if (exoPlayer.player is SimpleExoPlayer) {
                val playerInstance = exoPlayer.player as SimpleExoPlayer
                playerInstance.volume = if (toMute) 0f else currentVolume
            }
        }
    }

    /**
     * super.onBackPressed is not called, so Back never closes the screen directly; leaving goes
     * through the leave-game dialog.
     */
    override fun onBackPressed() {
        LiveLeaveGameDialogFragment.newInstance().show(supportFragmentManager, LiveLeaveGameDialogFragment.TAG)
    }

    /**
     * Teardown order: stop pings, drop the card reference, release the analytics loader before
     * stopping and releasing the player, then clear reconnectSocket so it is already false when
     * SocketService.disconnect() runs.
     */
    override fun onDestroy() {
        if (!forceQuit) {
            keyboardHeightProvider.close()

            this.presenter.stopPingHandler = true
            this.containerFragment = null
            exoPlayer?.let {
                it.player?.let {
                    // The loader is initialized in the same initLiveStreaming call that attaches a
                    // player, so a non-null player means exoPlayerLoader is set.
                    exoPlayerLoader.releaseLoader()
                    it.stop()
                    it.release()
                }
            }
            this.presenter.reconnectSocket = false
            SocketService.disconnect()
        }
        super.onDestroy()
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun sendMessage(message : String) {
        this.presenter.sendMessage(this, message)
    }

    /**
     * Not cancelable, so the only way out is Close, which finishes the activity.
     */
    override fun showDuplicatedLogin() {
        if (!this.isDestroyed) {
            runOnUiThread {
                MaterialDialog
                    .Builder(this)
                    .content(R.string.Live_DuplicateEmailTitle_Alert)
                    .positiveText(R.string.Common_Close_Text)
                    .cancelable(false)
                    .onPositive { _, _ ->
                        finish()
                    }
                    .show()
            }
        }
    }

    /**
     * The three ping methods differ only in the icon and text colour (green, orange, red); the
     * ping value is formatted into the same string resource.
     */
    override fun showPingLow(ping: Int) {
        runOnUiThread {
            ivPing.setImageResource(R.drawable.ic_connection_green)
            tvPing.setTextColor(ContextCompat.getColor(this, R.color.pingLowColor))
            tvPing.text = String.format(getString(R.string.live_program_ping), ping)
        }
    }

    override fun showPingNormal(ping: Int) {
        runOnUiThread {
            ivPing.setImageResource(R.drawable.ic_connection_orange)
            tvPing.setTextColor(ContextCompat.getColor(this, R.color.pingMediumColor))
            tvPing.text = String.format(getString(R.string.live_program_ping), ping)
        }
    }

    override fun showPingHigh(ping: Int) {
        runOnUiThread {
            ivPing.setImageResource(R.drawable.ic_connection_red)
            tvPing.setTextColor(ContextCompat.getColor(this, R.color.pingHeightColor))
            tvPing.text = String.format(getString(R.string.live_program_ping), ping)
        }
    }

    /**
     * Like the duplicate-login dialog, it cannot be dismissed without finishing the screen.
     */
    override fun showInternetErrorDialog() {
        if (!this.isDestroyed) {
            runOnUiThread {
                MaterialDialog
                    .Builder(this)
                    .content(R.string.Common_InternetUnstable_Alert)
                    .positiveText(R.string.Common_OK_Alert)
                    .onPositive { _, _ ->
                        finish()
                    }
                    .cancelable(false)
                    .show()
            }
        }
    }

    /**
     * Seeking to C.TIME_UNSET moves to the current window's default position, which for a live
     * stream is the live edge. Streams whose window is not seekable are left alone.
     */
    override fun seekToEdge() {
        if (!this.isDestroyed) {
            runOnUiThread {
                exoPlayer?.let {
                    it.player?.let {
                        if (it.isCurrentWindowSeekable) {
                            it.seekTo(C.TIME_UNSET)
                        }
                    }
                }
            }
        }
    }

    override fun hideExtraLife() {
        if (!this.isDestroyed) {
            tvExtraLife.visibility = View.GONE
        }
    }

    override fun showSpectatorText() {
        if (!this.isDestroyed) {
            tvButton.visibility = View.VISIBLE
            tvButton.setOnClickListener {
                showSpectatorDialog()
            }
        }
    }

    override fun showCaptureScreenError() {
        runOnUiThread {
            Toast.makeText(
                this,
                getString(R.string.Common_TechnicalError_Alert),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Posts the captured bitmap to the Facebook share dialog with a fixed hashtag.
     */
    override fun shareScreenshot(bitmap: Bitmap) {
        runOnUiThread {
            val photo = SharePhoto.Builder()
                .setBitmap(bitmap)
                .build()

            val content = SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(ShareHashtag.Builder().setHashtag("#Obviza").build())
                .build()

            ShareDialog.show(this, content)
        }
    }

    /**
     * The result dialog's view is passed with the root, so the presenter can capture it together
     * with the screen; the winner share passes only the root.
     */
    override fun onLiveProgramResultShare(dialogView: View)  {
        this.presenter.captureScreen(flRoot, dialogView)
    }

    override fun onLiveWinnerShare() {
        this.presenter.captureScreen(flRoot)
    }

    /**
     * Uses the focused view's window token; with no focused view it does nothing.
     */
    override fun hideKeyboard() {
        currentFocus?.let {
            val manager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Runs only when LiveProgramAssistant has a journey, and opens the dialog 3 s later. The
     * dialog gets the maximum and already-spent extra lives plus the quiz id and mode; confirming
     * asks the presenter to fulfill the extra life, while declining does nothing.
     */
    override fun showExtraLifeFulfillDialog() {
        LiveProgramAssistant.journey?.let {
            runOnUiThread {
                Handler().postDelayed({
                    // The player may have left during the delay; a screen in the background still
                    // gets the dialog, allowing state loss, as the result dialogs do.
                    if (isDestroyed) return@postDelayed
                    val dialogFragment = FulfillExtraLifeDialogFragment.newInstance(
                        LiveProgramAssistant.maxSpentExtraLife,
                        LiveProgramAssistant.spentExtraLife,
                        this.presenter.liveQuizData.id,
                        LiveMode.getStringFromEnum(presenter.liveQuizData.quizType)
                    )

                    dialogFragment.parentCallback = (object :
                        FulfillExtraLifeCallback {
                        override fun onConfirmFulfillExtraLife(isConfirm: Boolean) {
                            if (isConfirm) {
                                this@LiveProgramActivity.presenter.fulfillExtraLife()
                            }
                        }
                    })

                    // Added through a transaction rather than show() so it can use
                    // commitAllowingStateLoss.
                    supportFragmentManager.beginTransaction()
                        .add(dialogFragment, FulfillExtraLifeDialogFragment.TAG)
                        .commitAllowingStateLoss()
                }, 3000)
            }
        }
    }

    /**
     * Gated by a preference that defaults to true. Submitting any rating tracks it and calls
     * disableRateUsDialog; "Later" only tracks, so the dialog can appear again.
     */
    override fun showRateUsDialog() {
        if (isAllowShowRateUsDialog()) {
            runOnUiThread {
                Handler().postDelayed({
                    if (!this@LiveProgramActivity.isDestroyed) {
                        val dialog = RateUsDialogFragment.newInstance()
                        dialog.callBack = (object :
                            RateUsCallback {
                            override fun onSubmit(stars: Int) {
                                // Only a 5-star rating sends the user to the store page; lower
                                // ratings are just tracked.
                                if (stars >= 5) {
                                    startPlayStoreActivity()
                                }
                                this@LiveProgramActivity.presenter.trackRateUs(stars)
                                this@LiveProgramActivity.presenter.disableRateUsDialog(this@LiveProgramActivity)
                            }

                            override fun onLater() {
                                this@LiveProgramActivity.presenter.trackRateUsLater()
                            }
                        })

                        dialog.show(
                            supportFragmentManager,
                            "RateUsDialogFragment"
                        )
                    }
                }, 3000)
            }
        }
    }

    override fun startPlayStoreActivity() {
        try {
            startActivity(rateIntentForUrl("market://details"))
        } catch (e: ActivityNotFoundException) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
        }
    }

    private fun rateIntentForUrl(url: String): Intent {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(String.format("%s?id=%s", url, packageName))
        )
        // NO_HISTORY keeps the store page out of the back stack. MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task, so returning lands back on the live screen.
        var flags =
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        flags =
            if (Build.VERSION.SDK_INT >= 21) flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT else flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        intent.addFlags(flags)
        return intent
    }

    private fun isAllowShowRateUsDialog(): Boolean {
        return SharePrefs.getBoolean(this, "allowShowRateUsDialogKey", true)
    }

    override fun showSurveyAsk(survey: Survey) {
        this.containerFragment = getSurvey(survey)
        this.containerFragment?.showFragment()
    }

    /**
     * Open so that a subclass can return its own SurveyFragment subtype; the same holds for
     * getSurveyResult.
     */
    open fun getSurvey(survey: Survey) : SurveyFragment {
        return SurveyFragment.newInstance(survey)
    }

    override fun onSurveyAnswered(survey: Survey) {
        this.presenter.answerSurvey(survey)
    }

    open fun getSurveyResult(survey: SurveyResult) : SurveyResultFragment {
        return SurveyResultFragment.newInstance(survey)
    }

    override fun showSurveyResult(survey: SurveyResult) {
        this.containerFragment = getSurveyResult(survey)
        this.containerFragment?.showFragment()
    }

    /**
     * One 100 ms pulse, skipped when the device has no vibrator service.
     */
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null) {
            vibrator.vibrate(100)
        }
    }

    /**
     * Removes the card only when a survey is showing, so a quiz or result card that has already
     * replaced it is left in place.
     */
    override fun dismissSurvey() {
        if(containerFragment is SurveyFragment) {
            containerFragment?.let {
                dismissFragment(it)
            }
        }
    }

    /**
     * Text and colour are updated on every call. The slide-in plays only when the banner is
     * hidden, and the banner becomes visible at animation start so the slide can be seen.
     */
    override fun showStatusBarAlert(stringRes: Int, colorRes: Int) {
        if (!this.isDestroyed) {
            runOnUiThread {
                tvSocketState.text = getString(stringRes)
                flSocketState.setBackgroundColor(ContextCompat.getColor(this, colorRes))
                if (flSocketState.visibility != View.VISIBLE) {
                    YoYo.with(Techniques.SlideInDown)
                        .duration(200)
                        .withListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {}

                            override fun onAnimationEnd(animation: Animator?) {}

                            override fun onAnimationCancel(animation: Animator?) {}

                            override fun onAnimationStart(animation: Animator?) {
                                flSocketState.visibility = View.VISIBLE
                            }
                        })
                        .playOn(flSocketState)
                }
            }
        }
    }

    /**
     * Always plays the slide-out, and sets the banner to GONE once the slide ends.
     */
    override fun hideStatusBarAlert() {
        if (!this.isDestroyed) {
            runOnUiThread {
               YoYo.with(Techniques.SlideOutUp)
                    .duration(200)
                    .withListener(object : Animator.AnimatorListener{
                        override fun onAnimationEnd(animation: Animator?) {
                            flSocketState.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) {}

                })
                   .playOn(flSocketState)
            }
        }
    }

    /**
     * Tapping the banner first starts its dismissal, then tries to open the link; any failure to
     * open it is ignored, and the click is tracked either way.
     */
    override fun showAppLink(appLink: AppLink) {
        if (!this.isDestroyed) {
            runOnUiThread {
                lnAppLink.setShapeBGColor(appLink.bgColor)
                lnAppLink.setOnClickListener {
                    dismissAppLink()
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(appLink.url)
                            )
                        )
                    } catch (e: Exception) {

                    }

                    EventTracking.track("App link click")
                }

                tvAppLinkDesc.text = appLink.desc
                tvAppLinkDesc.setTextColor(appLink.descTxtColor)
                tvAppLinkBtn.text = appLink.buttonTxt
                tvAppLinkBtn.setTextColor(appLink.buttonTxtColor)
                tvAppLinkBtn.setShapeBGColor(appLink.buttonBgColor)

                // The banner becomes visible when the bounce starts. If the animation library
                // throws, it is shown without animation.
                try {
                    YoYo.with(Techniques.BounceInLeft)
                    .duration(850)
                    .withListener(object : Animator.AnimatorListener{
                        override fun onAnimationEnd(animation: Animator?) {}

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) {
                            lnAppLink.visibility = View.VISIBLE
                        }

                    })
                    .playOn(lnAppLink)
                } catch (e : Exception) {
                    lnAppLink.visibility = View.VISIBLE
                }

                EventTracking.track("App link show")
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the banner keeps its space in the layout after sliding
     * out.
     */
    override fun dismissAppLink() {
        if (!this.isDestroyed) {
            runOnUiThread {
                try {
                    YoYo.with(Techniques.SlideOutLeft)
                        .duration(420)
                        .withListener(object : Animator.AnimatorListener{
                            override fun onAnimationEnd(animation: Animator?) {
                                lnAppLink.visibility = View.INVISIBLE
                            }

                            override fun onAnimationCancel(animation: Animator?) {}

                            override fun onAnimationRepeat(animation: Animator?) {}

                            override fun onAnimationStart(animation: Animator?) {}

                        })
                        .playOn(lnAppLink)
                } catch (e : Exception) {
                    lnAppLink.visibility = View.INVISIBLE
                }

                EventTracking.track("App link dismiss")
            }
        }
    }

    /**
     * Recolours the view's current background in place by drawable type; backgrounds of any other
     * type are left unchanged.
     */
    private fun View.setShapeBGColor(color : Int) {
        val background = this.background
        when (background) {
            is ShapeDrawable -> {
                background.paint.color = color
            }
            is GradientDrawable -> {
                background.setColor(color)
            }
            is ColorDrawable -> {
                background.color = color
            }
        }
    }

    /** ExoPlayer Interface **/
    private interface PlayerListener : Player.EventListener {
        /**
         * Empty defaults for every Player.EventListener callback let the anonymous listener in
         * initLiveStreaming override only the state-change and error callbacks.
         */
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
        override fun onSeekProcessed() {}
        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}
        override fun onPlayerError(error: ExoPlaybackException?) {}
        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onPositionDiscontinuity(reason: Int) {}
        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onTimelineChanged(
            timeline: Timeline?,
            manifest: Any?,
            reason: Int
        ) {}
    }

}
