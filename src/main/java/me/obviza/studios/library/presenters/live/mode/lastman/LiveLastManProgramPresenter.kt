/*
 * Presenter for last-man mode that adds nothing of its own; it passes the screen, user and quiz
 * data straight to BaseLiveProgramPresenter.
 */
package me.obviza.studios.library.presenters.live.mode.lastman

import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.BaseLiveProgramPresenter
import me.obviza.studios.library.presenters.live.base.LiveProgramContract

class LiveLastManProgramPresenter(
    screen: LiveProgramContract.Screen,
    user: User,
    liveQuizData: UpcomingQuiz) : BaseLiveProgramPresenter(screen, user, liveQuizData)
