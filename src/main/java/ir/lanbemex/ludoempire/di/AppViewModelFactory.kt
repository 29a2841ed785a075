/*
 * Builds each screen's ViewModel from one AppContainer: the requested class picks a branch, and
 * that branch passes the container's repositories, stores, socket or connection manager into the
 * constructor. ViewModelProvider calls create when an owner first asks for a ViewModel, so every
 * dependency comes from the container rather than being built here. The online game branch is the
 * only one that checks the session first. It reads the access token and extracts the user id, and
 * if that fails it runs the container's session-expired callback and throws. A class with no
 * branch throws IllegalArgumentException.
 */
package ir.lanbemex.ludoempire.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ir.lanbemex.ludoempire.data.local.JwtUtils
import ir.lanbemex.ludoempire.ui.achievements.AchievementsViewModel
import ir.lanbemex.ludoempire.ui.auth.AuthViewModel
import ir.lanbemex.ludoempire.ui.auth.ForgotPasswordViewModel
import ir.lanbemex.ludoempire.ui.clan.ClanViewModel
import ir.lanbemex.ludoempire.ui.common.AppConfigViewModel
import ir.lanbemex.ludoempire.ui.common.AvatarViewModel
import ir.lanbemex.ludoempire.ui.common.PlayerProfileViewModel
import ir.lanbemex.ludoempire.ui.dailyreward.DailyRewardViewModel
import ir.lanbemex.ludoempire.ui.friends.FriendsViewModel
import ir.lanbemex.ludoempire.ui.game.BoardThemeViewModel
import ir.lanbemex.ludoempire.ui.game.HotseatGameViewModel
import ir.lanbemex.ludoempire.ui.game.SinglePlayerGameViewModel
import ir.lanbemex.ludoempire.ui.game.TokenSkinViewModel
import ir.lanbemex.ludoempire.ui.home.HomeViewModel
import ir.lanbemex.ludoempire.ui.home.OnlineSearchCountViewModel
import ir.lanbemex.ludoempire.ui.home.RecentMatchesViewModel
import ir.lanbemex.ludoempire.ui.home.SocialLinksViewModel
import ir.lanbemex.ludoempire.ui.leaderboard.LeaderboardViewModel
import ir.lanbemex.ludoempire.ui.localmultiplayer.LocalMultiplayerViewModel
import ir.lanbemex.ludoempire.ui.multiplayer.OnlineGameViewModel
import ir.lanbemex.ludoempire.ui.profile.ProfileViewModel
import ir.lanbemex.ludoempire.ui.quests.QuestsViewModel
import ir.lanbemex.ludoempire.ui.season.SeasonViewModel
import ir.lanbemex.ludoempire.ui.settings.AccountSecurityViewModel
import ir.lanbemex.ludoempire.ui.settings.SettingsViewModel
import ir.lanbemex.ludoempire.ui.snakeladder.SnakeLadderViewModel
import ir.lanbemex.ludoempire.ui.support.SupportViewModel
import ir.lanbemex.ludoempire.ui.wallet.WalletViewModel
import kotlinx.coroutines.runBlocking

/**
 * The container is the single source of dependencies and must be fully built before the provider
 * first calls create.
 */
class AppViewModelFactory(
    private val container: AppContainer
) : ViewModelProvider.Factory {

    /**
     * The unchecked casts hold because each branch builds exactly the class it matched, so the
     * result is always an instance of T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses Class equality, so a subclass of a listed ViewModel does not match its
        // parent's branch and falls through to the error at the end.
        return when (modelClass) {
            AuthViewModel::class.java ->
                AuthViewModel(container.authRepository) as T

            ForgotPasswordViewModel::class.java ->
                ForgotPasswordViewModel(container.authRepository) as T

            AccountSecurityViewModel::class.java ->
                AccountSecurityViewModel(
                    authRepository = container.authRepository,
                    bugReportRepository = container.bugReportRepository
                ) as T

            PlayerProfileViewModel::class.java ->
                PlayerProfileViewModel(container.authRepository) as T

            AvatarViewModel::class.java ->
                AvatarViewModel(
                    avatarStore = container.avatarStore,
                    authRepository = container.authRepository
                ) as T

            AppConfigViewModel::class.java ->
                AppConfigViewModel(container.appConfigRepository) as T

            SettingsViewModel::class.java ->
                SettingsViewModel(
                    store = container.settingsStore,
                    authRepository = container.authRepository
                ) as T

            ProfileViewModel::class.java ->
                ProfileViewModel(container.authRepository) as T

            HomeViewModel::class.java ->
                HomeViewModel(container.gameRepository) as T

            RecentMatchesViewModel::class.java ->
                RecentMatchesViewModel(container.matchHistoryRepository) as T

            OnlineSearchCountViewModel::class.java ->
                OnlineSearchCountViewModel(container.analyticsRepository) as T

            SocialLinksViewModel::class.java ->
                SocialLinksViewModel(container.developerLinksRepository) as T

            WalletViewModel::class.java ->
                WalletViewModel(container.paymentRepository, container.authRepository) as T

            SupportViewModel::class.java ->
                SupportViewModel(container.paymentRepository) as T

            SinglePlayerGameViewModel::class.java ->
                SinglePlayerGameViewModel(container.gameRepository, container.authRepository) as T

            // This ViewModel and the SnakeLadder one take no dependencies. They still need a
            // branch, because an unlisted class throws.
            HotseatGameViewModel::class.java ->
                HotseatGameViewModel() as T

            SnakeLadderViewModel::class.java ->
                SnakeLadderViewModel() as T

            BoardThemeViewModel::class.java ->
                BoardThemeViewModel(container.boardThemeStore) as T

            TokenSkinViewModel::class.java ->
                TokenSkinViewModel(container.tokenSkinStore) as T

            FriendsViewModel::class.java ->
                FriendsViewModel(container.friendsRepository, container.realtimeSocket) as T

            LeaderboardViewModel::class.java ->
                LeaderboardViewModel(container.leaderboardRepository) as T

            AchievementsViewModel::class.java ->
                AchievementsViewModel(container.achievementsRepository) as T

            DailyRewardViewModel::class.java ->
                DailyRewardViewModel(container.dailyRewardRepository, container.authRepository) as T

            SeasonViewModel::class.java ->
                SeasonViewModel(container.seasonRepository) as T

            ClanViewModel::class.java ->
                ClanViewModel(container.clanRepository) as T

            QuestsViewModel::class.java ->
                QuestsViewModel(container.questsRepository, container.authRepository) as T

            LocalMultiplayerViewModel::class.java ->
                LocalMultiplayerViewModel(container.nearbyConnectionManager) as T

            // For example, with no cached token and a stored token whose user id is "42", the
            // stored token is loaded, "42" is extracted and becomes myUserId. With no token at
            // all, the callback runs and creation fails.
            OnlineGameViewModel::class.java -> {
                // The cached token is used first. Only when none is cached does runBlocking hold
                // the calling thread until getAccessToken returns.
                val accessToken = container.tokenStore.getCachedAccessToken()
                    ?: runBlocking { container.tokenStore.getAccessToken() }
                // A null token short-circuits to a null id without calling extractUserId.
                val currentUserId = accessToken
                    ?.let { JwtUtils.extractUserId(it) }
                // isNullOrBlank covers a missing token, an id that could not be extracted, and an
                // empty or whitespace-only id, so no OnlineGameViewModel is ever built without a
                // usable user id.
                if (currentUserId.isNullOrBlank()) {
                    // The callback is optional, and it runs before the throw so the
                    // session-expired handling happens even though this creation fails.
                    container.onSessionExpired?.invoke()
                    throw IllegalStateException("نشست معتبر نیست؛ دوباره وارد شوید")
                }
                // isAppInForeground is passed as a lambda, so the ViewModel reads the container's
                // value at each call instead of keeping the value from creation time.
                OnlineGameViewModel(
                    socket = container.realtimeSocket,
                    myUserId = currentUserId,
                    authRepository = container.authRepository,
                    gameRepository = container.gameRepository,
                    matchAlert = container.matchAlertNotifier,
                    isAppInForeground = { container.isAppInForeground }
                ) as T
            }

            else ->
                throw IllegalArgumentException("ViewModel ناشناخته: ${modelClass.name}")
        }
    }
}
