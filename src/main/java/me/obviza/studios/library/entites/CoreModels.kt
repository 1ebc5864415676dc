/*
 * Each class here fixes BaseCoreModel's type parameter to one payload type. A non-generic subclass
 * keeps its type argument in its generic superclass, which is readable at run time, so a response
 * parsed into one of these classes gets a typed data payload.
 */
package me.obviza.studios.library.entites

/*
 * The response envelopes of the REST endpoints, one per payload type.
 */
class CoreAccessTokenModel : BaseCoreModel<AccessTokenData>()
class CoreAnswerModel : BaseCoreModel<AnswerData>()
/**
 * These two envelopes differ only in payload, BankAccountDataList against BankAccountData, so the
 * caller picks the class that matches what the endpoint returns.
 */
class CoreBankAccountListModel : BaseCoreModel<BankAccountDataList>()
class CoreBankAccountModel : BaseCoreModel<BankAccountData>()
class CoreDefaultModel : BaseCoreModel<DefaultData>()
class CoreJoinProgramModel : BaseCoreModel<JoinProgramData>()
class CoreJourneyModel : BaseCoreModel<JourneyData>()
class CoreLeaderModel : BaseCoreModel<LeaderDataList>()
class CoreLevelBonusModel : BaseCoreModel<LevelBonusList>()
class CorePromoCodeModel : BaseCoreModel<PromoCodeData>()
class CoreReferralModel : BaseCoreModel<ReferralData>()
class CoreRemoteConfigModel : BaseCoreModel<RemoteConfigData>()
class CoreRoundActiveModel : BaseCoreModel<RoundActiveData>()
class CoreRoundActiveResetModel : BaseCoreModel<RoundActiveReset>()
class CoreRudeNameModel : BaseCoreModel<RudeName>()
class CoreSettingsModel : BaseCoreModel<SettingsData>()
class CoreStreakTransformModel : BaseCoreModel<StreakTransformData>()
class CoreTransactionModel : BaseCoreModel<TransactionDataList>()
class CoreUpcomingQuizModel : BaseCoreModel<UpcomingQuizDataList>()
class CoreUpdateProfileModel : BaseCoreModel<UpdateProfileData>()
class CoreUploadProfileModel : BaseCoreModel<UploadProfileData>()
class CoreUserModel : BaseCoreModel<UserData>()
class CoreVerifiedOTPModel : BaseCoreModel<VerifiedOTPData>()
class CoreWithdrawModel : BaseCoreModel<WithdrawData>()
