package me.obviza.studios.library.entites

data class User(
    val userId: String = "",
    var name: String = "",
    val fullName: String = "",
    val email: String = "",
    var profileUrl: String = "",
    val referralCode: String = "",
    var deviceToken: String = "",
    var appVersion: String = "",
    var language: String = "",
    val gender: Gender,
    val rank: Number = 0,
    val extraLife: Number = 0,
    val totalRewards: Number = 0,
    val hasReferrer: Boolean,
    val isNewbie: Boolean,
    var accessToken: String,
    val isAdmin: Boolean,
    var lastQuizId: String?,
    var streak: Int,
    var nextBonusLife: Int,
    var level: LEVEL,
    var expPoint: Int
) {
    companion object {
        fun fromUserData(data: UserData): User {
            // A missing expPoint becomes -1, the marker displayExp shows as 0. A null
            // lastQuizId becomes "", so users built here never hold null. A missing fullName falls
            // back to name, and a missing gender or level parses the UNKNOWN or FRESHMAN name.
            return User(
                userId = data.userId,
                name = data.name,
                fullName = data.fullName ?: data.name,
                email = data.email,
                profileUrl = data.profileUrl ?: "",
                referralCode = data.referralCode,
                deviceToken = data.deviceToken ?: "",
                appVersion = data.appVersion ?: "",
                language = data.language ?: "",
                gender = Gender.getEnumFromString(data.gender ?: Gender.UNKNOWN.name),
                rank = data.rank ?: 0,
                extraLife = data.extraLife,
                totalRewards = data.totalRewards,
                hasReferrer = data.hasReferrer,
                isNewbie = data.isNewbie,
                accessToken = data.accessToken ?: "",
                isAdmin = data.isAdmin ?: false,
                lastQuizId = data.lastQuizId ?: "",
                streak = data.streak ?: 0,
                nextBonusLife = data.nextBonusLife ?: 1,
                level = LEVEL.getEnumFromString(data.level ?: LEVEL.FRESHMAN.name),
                expPoint = data.expPoint ?: -1
            )
        }
    }

    // Streak shown as its position within a repeating cycle of 5
    val displayStreak: Int get() {
        // Streak 5 gives 5, 6 gives 1 and 10 gives 5, so a finished cycle shows 5, not 0. Only a
        // zero streak shows 0.
        return if (streak == 0) 0 else ((streak - 1) % 5 + 1)
    }

    // An exp value of -1 means none is known yet
    val displayExp: Int get() {
        return if (expPoint == -1) 0 else expPoint

    }
}
