/*
 * Turns a list of Language entries into rows of a RecyclerView. The owner sets list,
 * selectedLanguage and onClick, then calls notifyDataSetChanged. Each bind passes these values to
 * the row.
 */
package me.obviza.studios.library.presenters.setting.language

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Language

class LanguageAdapter: RecyclerView.Adapter<LanguageViewHolder>() {
    var onClick: ((language: Language) -> Unit)? = null
    /**
     * The owner may assign a mutable list and change it in place, but it must then notify the
     * adapter.
     */
    var list: List<Language> = listOf()
    var selectedLanguage: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_setting_language, parent, false)
        return LanguageViewHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) =
        holder.bind(list[position], onClick, selectedLanguage)
}
