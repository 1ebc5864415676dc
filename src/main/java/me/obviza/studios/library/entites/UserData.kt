/*
 * Holds a user record that Gson maps to and from JSON, binding each property to a snake_case key
 * through @SerializedName. fromUser builds one from a User by copying each field across, turning
 * the gender and level values into strings with Gender.getStringFromEnum and
 * LEVEL.getStringFromEnum. Properties declared var, such as the tokens, language, streak, level
 * and expPoint, can be changed after construction, while the val ones stay fixed.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("full_name")
    val fullName: String? = "",
    @SerializedName("email")
    val email: String = "",
    @SerializedName("profile_url")
    val profileUrl: String? = "",
    @SerializedName("referral_code")
    val referralCode: String = "",
    @SerializedName("android_device_token")
    var deviceToken: String? = "",
    @SerializedName("app_version")
    var appVersion: String? = "",
    @SerializedName("language")
    var language: String? = "",
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("rank")
    val rank: Number? = 0,
    @SerializedName("extra_life")
    val extraLife: Number = 0,
    @SerializedName("total_rewards")
    val totalRewards: Number = 0,
    @SerializedName("has_referrer")
    val hasReferrer: Boolean,
    @SerializedName("is_newbie")
    val isNewbie: Boolean,
    @SerializedName("access_token")
    var accessToken: String?,
    @SerializedName("is_admin")
    var isAdmin: Boolean?,
    @SerializedName("last_quiz_id")
    var lastQuizId: String?,
    @SerializedName("streak")
    var streak: Int?,
    @SerializedName("next_bonus_life")
    val nextBonusLife: Int?,
    @SerializedName("level")
    var level: String?,
    @SerializedName("exp_point")
    var expPoint: Int?
) {
    companion object {
        /**
         * Arguments are passed by position, so they must follow the constructor's parameter order.
         * Many neighbouring parameters share a type, such as the String fields, so if either list
         * were reordered the values could land in the wrong properties with no compile error.
         */
        fun fromUser(data: User) = UserData(
            data.userId,
            data.name,
            data.fullName,
            data.email,
            data.profileUrl,
            data.referralCode,
            data.deviceToken,
            data.appVersion,
            data.language,
            Gender.getStringFromEnum(data.gender),
            data.rank,
            data.extraLife,
            data.totalRewards,
            data.hasReferrer,
            data.isNewbie,
            data.accessToken,
            data.isAdmin,
            data.lastQuizId,
            data.streak,
            data.nextBonusLife,
            LEVEL.getStringFromEnum(data.level),
            data.expPoint
        )
    }
}
