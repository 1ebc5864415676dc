/*
 * Defines the two sides of the standby screen: Screen lists the display calls, such as the
 * upcoming quiz, errors, loading, streak, level-up and extra-life prompts, and the inactive and
 * rude-name popups. Presenter lists the user actions: refreshing or signing out the user, loading
 * upcoming quizzes, joining a live quiz, and confirming streak transforms or extra-life use.
 */
package me.obviza.studios.library.presenters.standby

import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User

interface StandbyContract {

    interface Screen {
        fun startLive(quiz: UpcomingQuiz)
        fun showUpcomingQuiz(quiz: UpcomingQuiz)
        fun showUpcomingQuizError(errorCode: Int)
        fun startLoginActivity()
        fun showJoinLiveError(resId: Int)
        fun showLoading()
        fun hideLoading()
        fun updateUser(user: User)
        fun showTransformStreak(streakTransform: StreakTransform)
        fun showToast(messageResource: Int)
        fun showLevelUpScreen(levelUpData: LevelUpData)
        fun showDailyStreak(streakCount: Int, nextBonusLife: Int)
        fun showConfirmAllowExtraLifeDialog(liveQuiz: UpcomingQuiz)
        fun showInactivePopup()
        fun showRudeNamePopup()
    }

    interface Presenter {
        /**
         * refreshOnly defaults to false, so callers may leave it out.
         */
        fun refreshUser(refreshOnly: Boolean = false)
        fun forceSignOut()
        fun checkLevelUp()
        fun getUpcomingQuiz(accessToken: String)
        fun joinLive(accessToken: String, quiz: UpcomingQuiz, userId: String)
        fun confirmTransformStreak(streakTransform: StreakTransform)
        fun confirmAllowExtraLife(isAllow: Boolean, liveQuiz: UpcomingQuiz)
    }
}
