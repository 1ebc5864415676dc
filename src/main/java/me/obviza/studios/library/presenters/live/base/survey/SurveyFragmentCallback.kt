/*
 * Lets a host learn when the user has answered a survey shown in SurveyFragment.
 */
package me.obviza.studios.library.presenters.live.base.survey

import me.obviza.studios.library.entites.Survey

interface SurveyFragmentCallback {
    fun onSurveyAnswered(survey: Survey)
}
