/*
 * Holds one upcoming quiz as a serializable value, created by either of two companion factories.
 * The upcoming-data path replaces null fields with defaults and turns quiz type and prize code
 * from strings into enums. The join path copies only identity, URL, times and answer permission.
 */
package me.obviza.studios.library.entites

import java.io.Serializable
import java.util.Date

import me.obviza.studios.library.presenters.live.mode.LiveMode
import me.obviza.studios.library.presenters.standby.PrizeCode

data class UpcomingQuiz(
    val id: String = "",
    val liveUrl: String = "",
    val standbyAt: Date,
    val serverTime: Date,
    var amount: Number = 0,
    var extraLifePermitTill: Number = 0,
    var totalQuestion: Number = 0,
    val isAnswerAllowed: Boolean = false,
    var maxExtraLife: Int = 1,
    var isAllowExtraLife: Boolean = true,
    var quizType: LiveMode = LiveMode.UNKNOWN,
    val lastQuizId: String = "",
    var isSpecial: Boolean = false,
    val hostName: String = "",
    val hostImageUrl: String = "",
    val prizeCode: PrizeCode = PrizeCode.UNKNOWN
    ): Serializable {


    /**
     * Derived as maxExtraLife minus one, so the default of 1 gives 0.
     */
    val displayExtraLife: Int
        get() = maxExtraLife-1

    companion object{
        /**
         * A null extraLifePermitTill becomes 11 here, unlike the constructor default of 0. Null
         * quizType or prizeCode become "" before the enum lookup. liveUrl and isAnswerAllowed keep
         * their defaults.
         */
        fun fromUpcomingQuizData(data: UpcomingQuizData): UpcomingQuiz {
            return UpcomingQuiz(
                id = data.id,
                standbyAt = data.standbyAt,
                serverTime = data.serverTime,
                amount = data.amount ?: 0,
                maxExtraLife = data.maxExtraLife,
                totalQuestion = data.totalQuestion ?: 0,
                quizType = LiveMode.getEnumFromString(data.quizType ?: ""),
                lastQuizId = data.lastQuizId ?: "",
                isSpecial = data.isSpecial ?: false,
                extraLifePermitTill = data.extraLifePermitTill ?: 11,
                hostName = data.hostName ?: "",
                hostImageUrl = data.hostImageUrl ?: "",
                prizeCode = PrizeCode.getEnumFromString(data.prizeCode ?: "")
            )
        }

        /**
         * Every other field keeps its constructor default, e.g. quizType UNKNOWN and maxExtraLife
         * 1.
         */
        fun fromJoinProgramData(data: JoinProgramData): UpcomingQuiz{
            return UpcomingQuiz(
                id = data.id,
                liveUrl = data.liveUrl,
                standbyAt = data.standbyAt,
                serverTime = data.serverTime,
                isAnswerAllowed = data.isAnswerAllowed
            )
        }
    }
}
