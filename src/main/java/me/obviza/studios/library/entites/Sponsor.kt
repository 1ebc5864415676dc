/*
 * Serializable sponsor model built from the Gson SponsorData by fromSponsorData, which swaps null
 * text fields for empty strings and turns hex color text into packed ARGB ints.
 */
package me.obviza.studios.library.entites

import android.graphics.Color

import java.io.Serializable

data class Sponsor(
    val title: String = "",
    val subTitle: String = "",
    val textColor: Int = Color.TRANSPARENT,
    val bgColor: Int = Color.TRANSPARENT,
    val imageUrl: String = "",
): Serializable {
    /**
     * False only while all five fields keep their defaults.
     */
    val isDisplay: Boolean get() {
        return title.isNotEmpty() || subTitle.isNotEmpty() || textColor != Color.TRANSPARENT || bgColor != Color.TRANSPARENT || imageUrl.isNotEmpty()
    }

    companion object {
        fun fromSponsorData(data: SponsorData): Sponsor {
            return Sponsor(
                data.title ?: "",
                data.subTitle ?: "",
                Color.parseColor("#${data.textColor ?: "000000"}"),
                Color.parseColor("#${data.bgColor ?: "ffffff"}"),
                data.imageUrl ?: ""
            )
        }
    }
}
