/*
 * Level-up screen that reads LevelUpData from the intent and shows the new level's badge, frame,
 * description, bonus hearts and the user's photo. Controls run in a chain: initBadge waits 500 ms
 * and plays a landing animation on the badge. When that animation ends, initShareButton reveals
 * the share button. A tap then captures the root view as a bitmap, opens the Facebook share dialog
 * with it and logs a tracking event.
 */
package me.obviza.studios.library.presenters.standby.levelup

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.PyTextView

class LevelUpActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_level_up

    override val screenName: String
        get() = ""

    /**
     * Set only from intent extras; reading it in setUpView without that extra throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var levelUpData: LevelUpData

    override fun onCreate(savedInstanceState: Bundle?) {

        intent?.extras?.let {
            levelUpData = it.getSerializable(LEVEL_UP_DATA) as LevelUpData
        }

        super.onCreate(savedInstanceState)
    }

    override fun setUpView() {
        super.setUpView()
        // Defaults are replaced inside the with block; a null level in the data falls back to the
        // BACHELOR name before parsing.
        var level = LEVEL.BACHELOR
        var heart: Int? = null
        with(levelUpData) {
            level = LEVEL.getEnumFromString(this.level ?: LEVEL.BACHELOR.name)
            heart = this.bonusLife

        }

        // Runs even with no user, so the badge animation and share button still appear.
        initBadge(level)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }

        UserProfileManager.getUser()?.let { user ->
            with(user) {
                Glide.with(this@LevelUpActivity).load(profileUrl).apply(RequestOptions()
                        .placeholder(R.drawable.ic_profile_empty)
                        .error(R.drawable.ic_profile_empty)
                        .circleCrop()).into(findViewById(R.id.ivUser))
            }

            val badgeHelper = UserBadgeHelper()
            // The badge name resource is turned into text and inserted into the moved-up string.
            val badgeName = badgeHelper.getBadgeNameRes(level)
            val desc = String.format(getString(R.string.LevelUp_MovedUp_Text),
                    getString(badgeName))

            findViewById<PyTextView>(R.id.tvDesc).apply {
                text = desc
            }

            findViewById<ImageView>(R.id.ivBadge).apply {
                setImageResource(badgeHelper.getBadgeRes(level, UserBadgeHelper.SIZE.L))
            }

            findViewById<ImageView>(R.id.ivFrame).apply {
                // The frame uses size M while the badge uses size L.
                setImageResource(badgeHelper.getFrameRes(level, UserBadgeHelper.SIZE.M))
            }

            findViewById<PyTextView>(R.id.tvHeart).apply {
                text = "+$heart"
            }
        }
    }

    private fun initBadge(level: LEVEL) {

        findViewById<ImageView>(R.id.ivBadge).apply {
            setImageResource(UserBadgeHelper().getBadgeRes(level, UserBadgeHelper.SIZE.L))
        }

        try {
            // Badge visibility is set in onAnimationStart; the catch shows it directly if
            // scheduling or starting the animation throws.
            Handler().postDelayed({
                // Skips the animation if the screen is closing during the 500 ms delay, which also
                // means the share button is never revealed.
                if (!isFinishing) {
                    YoYo.with(Techniques.Landing)
                            .duration(850)
                            .withListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {}

                                override fun onAnimationEnd(animation: Animator?) {
                                    // The share button appears only after the badge animation
                                    // completes.
                                    initShareButton()
                                }

                                override fun onAnimationCancel(animation: Animator?) {}

                                override fun onAnimationStart(animation: Animator?) {
                                    findViewById<ImageView>(R.id.ivBadge).apply {
                                        visibility = View.VISIBLE
                                    }
                                }

                            })
                            .playOn(findViewById<ImageView>(R.id.ivBadge))
                }
            }, 500)
        } catch (e: Exception) {
            findViewById<ImageView>(R.id.ivBadge).apply {
                visibility = View.VISIBLE
            }
        }
    }

    private fun initShareButton() {

        // The listener is attached before the reveal, so the button works as soon as it shows.
        findViewById<PyTextView>(R.id.tvShare).setOnClickListener {
            share()
        }

        try {
            // The button becomes visible at the animation start, or immediately through the catch
            // if the animation throws.
            YoYo.with(Techniques.BounceInRight)
                    .duration(850)
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationEnd(animation: Animator?) {
                        }

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) {
                            findViewById<PyTextView>(R.id.tvShare).apply {
                                visibility = View.VISIBLE
                            }
                        }

                    })
                    .playOn(findViewById<PyTextView>(R.id.tvShare))
        } catch (e: Exception) {
            findViewById<PyTextView>(R.id.tvShare).apply {
                visibility = View.VISIBLE
            }
        }
    }


    private fun share() {
        // The capture runs first; its errors are caught inside, so tracking still happens.
        captureScreen()
        trackShare()
    }

    private fun trackShare() {
        val props: MutableMap<String, String> = mutableMapOf()
        props["Share from"] = "Level Up"
        EventTracking.track("Share Facebook", props)
    }

    private fun captureScreen() {
        try {
            val root = findViewById<FrameLayout>(R.id.flRootView)

            // Sized from the root view's current width and height; a zero size makes createBitmap
            // throw, which the catch below absorbs.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)

            shareOnFacebook(bitmap)
            // Safe to recycle here because share is called from a click on the main thread, where
            // runOnUiThread runs its block at once, so the dialog is built before this line.
            bitmap.recycle()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareOnFacebook(bitmap: Bitmap) {
        runOnUiThread {
            val photo = SharePhoto.Builder().setBitmap(bitmap).build()
            val content = SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setShareHashtag(
                            ShareHashtag.Builder()
                                    .setHashtag("#Obviza")
                                    .build()
                    )
                    .build()
            // Opens the share dialog with a single photo tagged with a fixed hashtag.
            ShareDialog.show(this, content)
        }
    }

    companion object {
        /**
         * Extra key under which callers must put a Serializable LevelUpData.
         */
        const val LEVEL_UP_DATA = "levelUpData"
    }

}
