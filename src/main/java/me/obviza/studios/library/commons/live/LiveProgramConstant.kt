/*
 * Groups the string keys and enum values for live program events. Event holds event names,
 * Property holds snake_case field keys, and the enums list answer results, helper kinds and
 * extra-life-refill replies. The companion objects make the constants reachable as, for example,
 * LiveProgramConstant.Event.ANSWER.
 */
package me.obviza.studios.library.commons.live

class LiveProgramConstant {

    class Event {
        companion object {
            const val ANSWER = "ANSWER"
            const val ANSWER_ERROR = "ANSWER_ERROR"
            const val DISMISS_QUESTION = "DISMISS_QUESTION"
            const val DISMISS_SOLUTION = "DISMISS_SOLUTION"
            const val ELIMINATED = "ELIMINATED"
            const val FINISH = "FINISH"
            const val JOIN = "JOIN"
            const val MISS_ANSWER = "MISS_ANSWER"
            const val QUESTION = "QUESTION"
            const val SOLUTION = "SOLUTION"
            const val WINNER = "WINNER"
            const val HELPER = "HELPER"
            const val EXTRA_LIFE_REFILL = "EXTRA_LIFE_REFILL"
        }
    }

    class Property {
        companion object {
            const val CHOICE_ID = "choice_id"
            const val ERROR_CODE = "error_code"
            const val ERROR_MESSAGE = "error_message"
            const val EVENT_AT = "event_at"
            /**
             * This is a different string from Event.HELPER: lowercase "helper" here, uppercase
             * "HELPER" there.
             */
            const val HELPER = "helper"
            const val IS_WINNER = "is_winner"
            /**
             * The Kotlin name NUMBER maps to the key "question_number", so look it up by that
             * string.
             */
            const val NUMBER = "question_number"
            const val RESULT = "result"
            const val WILLING = "willing"
        }
    }

    enum class Answer {
        CORRECT,
        INCORRECT
    }

    enum class Helper {
        EXTRA_LIFE
    }

    enum class ExtraLifeRefillWilling {
        YES,
        NO,
        MISSED
    }
}
