/*
 * Fills one survey result row with the choice title and its percentage text. It also sets a
 * progress bar that animates from zero to the percent, with a drawable picked by the choice's
 * majority or minority status. When a user is signed in and this is the choice they answered, the
 * row shows that user's avatar. Views are looked up by id on each bind.
 */
package me.obviza.studios.library.presenters.live.base.survey.result

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.toFormatDecimalAmount
import me.obviza.studios.library.entites.SurveyResultChoice
import me.obviza.studios.library.presenters.live.mode.LiveSurveyMode
import me.obviza.studios.library.widgets.PyTextView

class SurveyResultChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(choice: SurveyResultChoice) {
        itemView.let {
            itemView.findViewById<PyTextView>(R.id.tvChoice)?.let {
                it.text = choice.title
                // The bar gets the percent truncated to an Int, so 42.7 fills to 42 while the
                // label shows the formatted decimal. The animation runs only if the title view is
                // found.
                showProgress(choice.percent.toInt())
            }

            val percentDisplay = "${choice.percent.toFormatDecimalAmount()}%"
            itemView.findViewById<PyTextView>(R.id.tvPercent).text = percentDisplay

            // Any status other than MAJORITY or MINORITY, including NONE, gets the normal bar
            // drawable.
            val progressDrawableRes = when (choice.status) {
                LiveSurveyMode.MAJORITY -> {
                    R.drawable.progressbar_survey_max
                }
                LiveSurveyMode.MINORITY -> {
                    R.drawable.progressbar_survey_min
                }
                else -> {
                    R.drawable.progressbar_survey_normal
                }
            }

            itemView.findViewById<ProgressBar>(R.id.pbResult).progressDrawable = ContextCompat.getDrawable(itemView.context, progressDrawableRes)

            // The current user's avatar marks the choice they answered
            UserProfileManager.getUser()?.let { user ->
                if (choice.isAnswered) {
                    itemView.findViewById<FrameLayout>(R.id.flUser).visibility = View.VISIBLE
                    Glide
                        .with(itemView.context)
                            .load(user.profileUrl)
                        .apply(RequestOptions()
                            .placeholder(R.drawable.ic_place_holder)
                            .error(R.drawable.ic_profile_empty)
                            .circleCrop())
                        .into(itemView.findViewById<ImageView>(R.id.ivUser))
                }else{
                    // GONE collapses the avatar's space, and recycled rows that showed an avatar
                    // are hidden again here.
                    itemView.findViewById<FrameLayout>(R.id.flUser).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Animates the bar's progress property linearly from 0 to percent over 275 ms, so every rebind
     * restarts the fill from empty.
     */
    private fun showProgress(percent: Int) {
        val animation = ObjectAnimator.ofInt(itemView.findViewById<ProgressBar>(R.id.pbResult), "progress", 0, percent).apply{
            duration = 275
            interpolator = LinearInterpolator()
        }
        animation.start()
    }
}
