/*
 * Keeps, in one process-wide singleton, the player's state for a single live quiz: lives, answered
 * quizzes, surveys and the Journey event log that track appends to. start keeps the state of the
 * same quiz, restores it from liveJourneyPrefManager, or builds a fresh Journey. submit sends the
 * journey, clearing it on success and caching it otherwise, and submitCaches resends cached
 * journeys. saveJourney and start copy the same fields, so a new field belongs in both.
 */
package me.obviza.studios.library.presenters.live.base

import java.util.Date

import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.getCurrentISODate
import me.obviza.studios.library.commons.getDaysDifference
import me.obviza.studios.library.commons.live.LiveProgramConstant
import me.obviza.studios.library.commons.live.journey.LiveJourneyPrefManager
import me.obviza.studios.library.component.CallUtils
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.RetryCallBack
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.CoreJourneyModel
import me.obviza.studios.library.entites.Event
import me.obviza.studios.library.entites.Journey
import me.obviza.studios.library.entites.LiveProgramJourneyData
import me.obviza.studios.library.entites.LiveSurveyData
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.UpcomingQuiz

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LiveProgramAssistant {

    val liveJourneyPrefManager: LiveJourneyPrefManager by lazy { LiveJourneyPrefManager() }

    /**
     * Extra lives left: 1 or 0 after restartLife, lowered by decreaseExtraLife.
     */
    var extraLife = 0
    var userLife = 1
    var quizMap = hashMapOf<String, Quiz>()
    var isAnswerAllowed = false
    var isOverAtQuizNumber = -1
    var journey: Journey? = null

    // Extra Life
    var spentExtraLife = 0
    /**
     * Cap on spendable extra lives, set by restartLife from the user's balance and the journey's
     * maxExtraLife.
     */
    var maxSpentExtraLife = 1

    // Result
    var isWinner = false

    // Special
    var surveyList: MutableSet<LiveSurveyData> = mutableSetOf()
    var surveyConsensus: Int = 0

    /**
     * Taken from the quiz's isAnswerAllowed only when a new Journey is built, then kept through
     * save and restore.
     */
    var wasJoinBeforeStart = false

    /**
     * restartLife runs while journey still holds the old quiz, so lives follow that quiz's
     * settings. Only with deleteJourney is that quiz's cache entry removed before the reference is
     * dropped.
     */
    fun reset(deleteJourney: Boolean = false) {
        restartLife()
        quizMap.clear()
        isAnswerAllowed = false
        isOverAtQuizNumber = -1
        if (deleteJourney) {
            journey?.let {
                liveJourneyPrefManager.delete(it.quizId)
            }
        }
        journey = null

        spentExtraLife = 0
        maxSpentExtraLife = 1

        // Result
        isWinner = false

        // Special
        surveyList.clear()
        surveyConsensus = 0

        wasJoinBeforeStart = false
    }

    fun start(liveQuiz: UpcomingQuiz) {
        val user = UserProfileManager.user ?: return

        // Same quiz already in memory: state is kept, so rejoining loses no lives or answers.
        if (journey == null || journey!!.quizId != liveQuiz.id) {
            // Without deleteJourney the previous quiz's cache entry stays for submitCaches.
            reset()

            val data = liveJourneyPrefManager.get(liveQuiz.id)
            data?.let {
                extraLife = it.extraLife
                userLife = it.userLife
                quizMap = it.quizMap ?: hashMapOf()
                journey = it.journey
                isOverAtQuizNumber = it.isOverAtQuizNumber

                spentExtraLife = it.spentExtraLife
                maxSpentExtraLife = it.maxSpentExtraLife

                surveyList = it.surveyList?.toMutableSet() ?: mutableSetOf()
                surveyConsensus = it.surveyConsensus

                wasJoinBeforeStart = it.wasJoinBeforeStart
            }

            // Nothing cached: a fresh Journey needs restartLife again, because the earlier reset
            // ran it against the old journey or none.
            if (journey == null) {
                journey = Journey(
                        user.userId,
                        liveQuiz.id,
                        mutableListOf(),
                        liveQuiz.isAllowExtraLife,
                        liveQuiz.maxExtraLife
                )
                restartLife()

                wasJoinBeforeStart = liveQuiz.isAnswerAllowed
            }
        }

        // Once quizMap holds any quiz, answering stays allowed; with an empty map the quiz flag
        // decides.
        isAnswerAllowed = if (quizMap.isEmpty()) liveQuiz.isAnswerAllowed else true
    }

    /**
     * Nothing is sent without a user and a journey; once the retries give up, saveJourney caches
     * the state.
     */
    fun submit() {
        UserProfileManager.user ?: return
        val currentJourney = journey ?: return
        val call = RestService.getInstance()
                .create(UserServiceInterface::class.java)
                .sendJourney(currentJourney)

        CallUtils.enqueueWithRetry(call, object : Callback<CoreJourneyModel> {
            override fun onResponse(call: Call<CoreJourneyModel>?, response: Response<CoreJourneyModel>?) {
                // Only an accepted journey clears the state and deletes the cached one. A refused
                // one is cached like one whose retries gave up, so submitCaches resends it later.
                if (response?.isSuccessful == true) reset(true) else saveJourney()
            }

            override fun onFailure(call: Call<CoreJourneyModel>?, t: Throwable?) {}
        }, object : RetryCallBack {
            override fun onDoneRetry(throwable: Throwable) {
                saveJourney()
            }
        })
    }

    /**
     * Skips the key equal to exceptQuizId and entries without a journey; each resend is a single
     * enqueue without retry, and success deletes the entry.
     */
    fun submitCaches(exceptQuizId: String = "") {
        UserProfileManager.user ?: return

        for ((key, data) in liveJourneyPrefManager.journeyMap) {

            if (exceptQuizId == key) continue

            data.journey?.let {
                RestService.getInstance()
                        .create(UserServiceInterface::class.java)
                        .sendJourney(it)
                        .enqueue(object : Callback<CoreJourneyModel> {
                            override fun onResponse(call: Call<CoreJourneyModel>?, response: Response<CoreJourneyModel>?) {
                                if (response?.isSuccessful == true) {
                                    liveJourneyPrefManager.delete(data.quizId)
                                } else {
                                    deleteJourneyCache()
                                }
                            }

                            override fun onFailure(call: Call<CoreJourneyModel>?, t: Throwable?) {
                                deleteJourneyCache()
                            }

                            // On refusal or failure the entry is deleted only when stale: last
                            // saved 4 days ago it is dropped, saved 2 days ago it is kept for
                            // another pass.
                            private fun deleteJourneyCache() {
                                val datePrev = Date(data.updatedDate)
                                val dateNow = Date()
                                val difference = getDaysDifference(datePrev, dateNow)
                                if (difference >= 3) {
                                    liveJourneyPrefManager.delete(data.quizId)
                                }
                            }
                        })
            }
        }
    }

    /**
     * Nothing is saved without a journey; the entry is keyed by that journey's quizId.
     */
    fun saveJourney() {
        journey?.let {
            val data = LiveProgramJourneyData(
                    extraLife,
                    userLife,
                    quizMap,
                    surveyList,
                    surveyConsensus,
                    quizId = it.quizId,
                    journey = it,
                    isOverAtQuizNumber = isOverAtQuizNumber,
                    spentExtraLife = spentExtraLife,
                    maxSpentExtraLife = maxSpentExtraLife,
                    wasJoinBeforeStart = wasJoinBeforeStart
            )
            liveJourneyPrefManager.save(data)
        }
    }

    /**
     * Example: extra lives allowed, user holds 5, maxExtraLife 2 gives maxSpentExtraLife 2 and
     * extraLife 1; holding 1 with a cap of 3 gives 1 and 1. Not allowed or none held gives
     * extraLife 0 and leaves maxSpentExtraLife as it was. Without a user or journey nothing
     * changes.
     */
    private fun restartLife() {
        val user = UserProfileManager.user ?: return
        val currentJourney = journey ?: return

        extraLife = if (currentJourney.isAllowExtraLife && user.extraLife.toInt() > 0) {
            maxSpentExtraLife = if (user.extraLife!!.toInt() >= currentJourney.maxExtraLife) {
                currentJourney.maxExtraLife
            } else {
                user.extraLife!!.toInt()
            }
            1
        } else {
            0
        }
        userLife = 1
    }

    /**
     * Moves one extra life from available to spent.
     */
    fun decreaseExtraLife() {
        extraLife--
        spentExtraLife++
    }

    /**
     * Leaves the other overload's trackCurrentDate false, so EVENT_AT is added only here.
     */
    fun track(eventName: String, propertyKey: String, propertyValue: Any, trackCurrentDate: Boolean = false) {
        val map = mutableMapOf<String, Any>()
        map[propertyKey] = propertyValue
        if (trackCurrentDate) {
            map[LiveProgramConstant.Property.EVENT_AT] = getCurrentISODate()
        }
        track(eventName, map)
    }

    fun track(eventName: String, map: Map<String, Any>, trackCurrentDate: Boolean = false) {
        // Copies the map so later changes to the caller's map don't alter the stored event.
        val tempMap = hashMapOf<String, Any>()
        for ((key, value) in map) {
            tempMap[key] = value
        }
        if (trackCurrentDate) {
            tempMap[LiveProgramConstant.Property.EVENT_AT] = getCurrentISODate()
        }

        // The event is dropped when there is no journey or no event list.
        journey?.journeys?.add(Event(eventName, tempMap))
    }
}
