/*
 * Renders one quiz choice as a text button whose look and clickability follow the choice's state.
 * bind resets the text, the click listener and the styling every time, so a recycled row keeps
 * nothing from its previous choice. A DISABLED row stays clickable only to shake and vibrate as
 * feedback. Every click that gets through, including those on DISABLED rows, is passed on to the
 * handler.
 */
package me.obviza.studios.library.presenters.live.base.quiz

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlinx.android.synthetic.main.vh_quiz_choice.view.*

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Choice
import me.obviza.studios.library.presenters.live.base.ChoiceState

class QuizChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(choice: Choice, onClickChoice: ((Choice) -> Unit)?) {
        // The ?. skips all binding if the row has no tvChoice view.
        itemView.tvChoice?.apply {
            text = choice.answer

            // A new listener on each bind captures this choice, so a recycled row never reports an
            // earlier one.
            setOnClickListener {
                if (choice.state == ChoiceState.DISABLED) {
                    YoYo.with(Techniques.Shake)
                        .duration(800)
                        .playOn(it)

                    // Any failure to vibrate, such as a missing vibrate permission, is swallowed
                    // so the click still reaches the handler.
                    try {
                        vibrate(itemView.context)
                    } catch (e: Exception) {
                        // Ignore
                    }
                }

                // This runs for disabled choices too, after the feedback; the handler decides what
                // such a tap means.
                onClickChoice?.invoke(choice)
            }

            when (choice.state) {
                ChoiceState.SELECTABLE -> {
                    isEnabled = true
                    setBackgroundResource(R.drawable.bg_button_quiz_choice)
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.quizChoiceTextColor
                        )
                    )
                }

                ChoiceState.SELECTED -> {
                    // Disabled views receive no clicks, so SELECTED and UNSELECTED rows ignore
                    // taps entirely.
                    isEnabled = false
                    setBackgroundResource(R.drawable.bg_button_quiz_choice_selected)
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorWhite
                        )
                    )
                }

                ChoiceState.UNSELECTED -> {
                    isEnabled = false
                    setBackgroundResource(R.drawable.bg_button_quiz_choice)
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.quizChoiceTextColor
                        )
                    )
                }

                ChoiceState.DISABLED -> {
                    // This row is kept enabled so that a tap reaches the listener for the shake
                    // and the vibration, despite the disabled look.
                    isEnabled = true
                    setBackgroundResource(R.drawable.bg_button_quiz_disabled)
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.textSecondaryColor
                        )
                    )
                }
            }
        }
    }

    /**
     * Buzzes for 150 ms. VibrationEffect exists only from API 26, so older versions use the
     * duration-only overload.
     */
    private fun vibrate(context: Context) {
        if (Build.VERSION.SDK_INT >= 26) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                VibrationEffect.createOneShot(
                    150,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(150)
        }
    }
}
