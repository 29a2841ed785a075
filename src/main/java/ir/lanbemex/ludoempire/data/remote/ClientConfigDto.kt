package ir.lanbemex.ludoempire.data.remote

/**
 * Client configuration published by the server: visuals, economy, ad flags and the announcement.
 * Everything has a default value.
 */
data class ClientConfigDto(
    // Visuals
    val homeBackgroundUrl: String = "",
    // Video background on the home screen.
    val homeBackgroundVideoUrl: String = "",
    val gameBackgroundUrl: String = "",
    val backgroundMusicUrl: String = "",
    val musicOnByDefault: Boolean = true,
    // Announcement
    val announcementText: String = "",
    val announcementUrl: String = "",
    // Ads
    val adsEnabled: Boolean = false,
    val admobAppId: String = "",
    val interstitialUnitId: String = "",
    val rewardedUnitId: String = "",
    val showInterstitialBeforeGame: Boolean = false,
    val showRewardedOnHome: Boolean = false,
    val rewardCoins: Int = 0,
    val maxRewardedPerDay: Int = 0,
    val rewardCooldownSec: Int = 0,
    // Economy
    val entryFeeCoins: Int = 0,
    val coinsOnWin: Int = 0,
    val coinsOnLoss: Int = 0,
    // Ad-free state: `adFreeUntil` is an optional expiry, `isAdFree` the server's flag.
    val adFreeUntil: String? = null,
    val isAdFree: Boolean = false,
    // Home banner
    val homeBannerEnabled: Boolean = false,
    val homeBannerImageUrl: String = "",
    val homeBannerLinkUrl: String = "",
    val homeBannerText: String = "",
    // In-app update (direct APK)
    val latestVersionCode: Int = 0,
    val latestVersionName: String = "",
    val apkUrl: String = "",
    val changelogUrl: String = "",
    val updateNotes: String = "",
    // Feature switches for the shop and donations.
    val shopEnabled: Boolean = false,
    val donationsEnabled: Boolean = false
)
