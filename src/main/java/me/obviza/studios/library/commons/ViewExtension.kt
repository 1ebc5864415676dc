/*
 * Adds a press-and-bounce animation to any view and delays its click callback so the animation can
 * be seen. A touch listener shrinks the view on press, bounces it back on release and resets it on
 * cancel, and it can also animate one optional descendant found by resId. A click listener posts
 * the callback after the chosen delay. Both listeners are set on the receiver and replace any it
 * already had.
 */
package me.obviza.studios.library.commons

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View

fun View.setOnAnimateClickListener(onClick : (View?) -> Unit,
                                   resId: Int? = null,
                                   fastInteraction : Boolean = true) {
    // The lookup runs once, when the listener is set up, and searches the receiver and its
    // descendants. If resId is null or not found, this is null and every animation on it below is
    // skipped through the safe calls.
    val animatedView = if (resId != null) findViewById<View>(resId) else null
    // Delay before the click action runs, so the press animation can play
    val delay = if (fastInteraction) 140 else 370
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Handler() posts to the looper of the calling thread, here the thread that delivers
            // clicks. The callback runs only when the clicked view is non-null.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    v?.let { onClick.invoke(it) }
                }
            }, delay.toLong())
        }
    })
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    Log.d("VIEW ANIMATION", "MotionEvent.ACTION_DOWN")

                    view.apply {
                        // Cancelling first stops any property animation still running, such as a
                        // cancel-reset, before the shrink to 96% starts.
                        animate().let { animator ->
                            animator.cancel()
                            animator.scaleY(0.96F).scaleX(0.96F).setDuration(200).start()
                        }
                    }

                    // The descendant does the opposite of the receiver: it grows to 110% and fades
                    // to 70% alpha over the same 200 ms.
                    animatedView?.animate()?.scaleY(1.1F)?.scaleX(1.1F)?.alpha(0.7F)?.setDuration(200)?.start()
                }
                MotionEvent.ACTION_UP -> {
                    Log.d("VIEW ANIMATION", "MotionEvent.ACTION_UP")
                    // The release bounce goes from 0.96 up to 1.03 in 160 ms, down to 0.985 in 140
                    // ms, then back to 1.0 in 70 ms, 370 ms in all. This matches the slow delay,
                    // while the 140 ms fast delay fires the click during the first overshoot.
                    val scaleXUpOval = ObjectAnimator.ofFloat(view, "scaleX", 1.03f)
                    scaleXUpOval.duration = 160
                    scaleXUpOval.repeatCount = 0

                    val scaleYUpOval = ObjectAnimator.ofFloat(view, "scaleY", 1.03f)
                    scaleYUpOval.duration = 160
                    scaleYUpOval.repeatCount = 0

                    val scaleXDownOval = ObjectAnimator.ofFloat(view, "scaleX", 0.985f)
                    scaleXDownOval.duration = 140
                    scaleXDownOval.repeatCount = 0

                    val scaleYDownOval = ObjectAnimator.ofFloat(view, "scaleY", 0.985f)
                    scaleYDownOval.duration = 140
                    scaleYDownOval.repeatCount = 0

                    val scaleXDefault = ObjectAnimator.ofFloat(view, "scaleX", 1f)
                    scaleXDefault.duration = 70
                    scaleXDefault.repeatCount = 0

                    val scaleYDefault = ObjectAnimator.ofFloat(view, "scaleY", 1f)
                    scaleYDefault.duration = 70
                    scaleYDefault.repeatCount = 0

                    // with() starts the X and Y animators together, and each after() chains the
                    // next step on the same axis, so both axes move in step through the three
                    // phases.
                    val animatorSet = AnimatorSet()
                    animatorSet.play(scaleXUpOval).with(scaleYUpOval)
                    animatorSet.play(scaleXDownOval).after(scaleXUpOval)
                    animatorSet.play(scaleYDownOval).after(scaleYUpOval)
                    animatorSet.play(scaleXDefault).after(scaleXDownOval)
                    animatorSet.play(scaleYDefault).after(scaleYDownOval)
                    animatorSet.start()

                    // The descendant returns to normal over 370 ms, the same length as the
                    // three-step bounce.
                    animatedView?.animate()?.scaleY(1.0F)?.scaleX(1.0F)?.alpha(1.0F)?.setDuration(370)?.start()
                }
                MotionEvent.ACTION_CANCEL -> {
                    Log.d("VIEW ANIMATION", "MotionEvent.ACTION_CANCEL")

                    view.apply {
                        animate().scaleY(1.0F).scaleX(1.0F).setDuration(200).start()
                    }

                    animatedView?.animate()?.scaleY(1.0F)?.scaleX(1.0F)?.alpha(1.0F)?.setDuration(370)?.start()
                    // CANCEL returns true, so the view's own touch handling is skipped for it.
                    return true
                }
                else -> {
                    Log.d("VIEW ANIMATION", "else")
                }
            }
            // DOWN, UP and the other actions such as MOVE return false, so the view still handles
            // them itself: it drops the pressed state when the finger leaves and delivers the
            // click only when it is lifted over the view.
            return false
        }
    } )
}
