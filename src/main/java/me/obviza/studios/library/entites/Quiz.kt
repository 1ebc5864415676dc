/*
 * Holds one quiz question with mutable answer state. The companion builds it from parsed
 * QuestionData, mapping each choice through Choice.fromChoiceData.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class Quiz (
    val id: String,
    val number: Number,
    val question: String,
    val choices: List<Choice>,
    var isAnswerAllow: Boolean,
    var isAnswerCorrect: Boolean,
    var spentExtraLife: Boolean,
    var isAnswered: Boolean,
    var extraLifeGiven: Int,
    val viewer: String,
    val sponsor: Sponsor,
    val parentViewer: String
): Serializable {
    companion object {
        fun fromQuestionData(data: QuestionData): Quiz {
            // Nulls become empty strings, zero or an empty list. The four false values start the
            // answer flags unset. viewer takes checksum and parentViewer takes cipher.
            return Quiz(
                data.questionId ?: "",
                data.questionNumber ?: 0,
                data.question ?: "",
                data.choices?.map { Choice.fromChoiceData(it) } ?: listOf(),
                false,
                false,
                false,
                false,
                data.extraLifeGiven ?: 0,
                data.checksum ?: "",
                if (data.sponsor != null) {
                    // Without a sponsor, a default Sponsor() is used.
                    Sponsor.fromSponsorData(data.sponsor)
                } else Sponsor(),
                data.cipher ?: "",
            )
        }
    }
}
