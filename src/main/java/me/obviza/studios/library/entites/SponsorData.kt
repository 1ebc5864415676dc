/*
 * Gson shape of the sponsor JSON; every field is nullable, and the color fields hold hex text that
 * Sponsor.fromSponsorData prefixes with '#'.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SponsorData (
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subTitle: String?,
    @SerializedName("title_text_color_hex") val textColor: String?,
    @SerializedName("title_bg_color_hex") val bgColor: String?,
    @SerializedName("title_image_url") val imageUrl: String?
)
