/*
 * Binds the original mode to the shared live program logic and adds nothing of its own; screen is
 * also kept as a public property.
 */
package me.obviza.studios.library.presenters.live.mode.original

import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.BaseLiveProgramPresenter
import me.obviza.studios.library.presenters.live.base.LiveProgramContract

class LiveOriginalProgramPresenter(val screen: LiveProgramContract.Screen, user: User, liveQuizData: UpcomingQuiz) :
        BaseLiveProgramPresenter(screen, user, liveQuizData)
