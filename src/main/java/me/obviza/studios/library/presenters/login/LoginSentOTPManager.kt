/*
 * Runs one shared two-minute countdown and publishes whether it is running and how many whole
 * seconds remain.
 */
package me.obviza.studios.library.presenters.login

import android.os.CountDownTimer

object LoginSentOTPManager {
    var isTicking = false
    var timeRemaining = 0L

    //120000 = 2 mins
    private var countDownTimer = object : CountDownTimer(120000, 1000) {

        override fun onFinish() {
            isTicking = false
        }

        override fun onTick(millisUntilFinished: Long) {
            isTicking = true
            // The division truncates, so 119500 ms remaining gives 119.
            timeRemaining = millisUntilFinished / 1000
        }

    }

    fun startTimer() {
        // A call made while the countdown is running is ignored rather than restarting it.
        if(!isTicking) {
            countDownTimer.start()
        }
    }
}
