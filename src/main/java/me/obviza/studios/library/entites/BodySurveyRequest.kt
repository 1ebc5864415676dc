package me.obviza.studios.library.entites

/**
 * An object class to represent [BodySurveyRequest] internally
 * @property survey_id the key of the corresponding survey
 * @property choice_id the user choice key
 * @property bonus_life the bonus life value
 */

data class BodySurveyRequest (
      val survey_id: String,
      val choice_id: String,
      val bonus_life: Int
)
