/*
 * Fills one language row with its name, a checked or unchecked icon and a click handler.
 */
package me.obviza.studios.library.presenters.setting.language

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Language
import me.obviza.studios.library.widgets.PyTextView

class LanguageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Called on every bind, because a recycled row still shows the previous language's name, icon
     * and listener.
     */
    fun bind(language: Language, onClick: ((language: Language) -> Unit)?, selectedLanguage: String) {
        itemView.findViewById<PyTextView>(R.id.tvTitle).text = language.name

        if (language.code == selectedLanguage) {
            itemView.findViewById<ImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_lang_check)
        } else {
            itemView.findViewById<ImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_lang_uncheck)
        }
        // Does nothing when no handler was set.
        itemView.setOnClickListener { onClick?.invoke(language) }
    }
}
