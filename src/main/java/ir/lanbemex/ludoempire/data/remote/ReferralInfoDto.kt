/*
 * Referral details; all five fields are required and non-null, with no defaults.
 */
package ir.lanbemex.ludoempire.data.remote

data class ReferralInfoDto(
    val code: String,
    val referredCount: Int,
    val coinsEarnedFromReferrals: Int,
    val bonusForNewUser: Int,
    val bonusForReferrer: Int
)
