/*
 * Builds the app's shared object graph once, at construction: local stores bound to the
 * application context, a single OkHttp client, one Retrofit instance that creates every API
 * interface, and a repository for each API. The client adds the stored access token to each
 * request and hands rejected sessions to a token authenticator. That same client and token store
 * are also passed to the realtime socket. Kotlin runs property initializers top to bottom, so
 * tokenStore must come before the interceptor and authenticator, the client before Retrofit, and
 * the APIs before their repositories. onSessionExpired is read only when the authenticator gives
 * up, so callers may assign it after construction.
 */
package ir.lanbemex.ludoempire.di

import android.content.Context
import ir.lanbemex.ludoempire.BuildConfig
import ir.lanbemex.ludoempire.data.local.AvatarStore
import ir.lanbemex.ludoempire.data.local.BoardThemeStore
import ir.lanbemex.ludoempire.data.local.MatchAlertNotifier
import ir.lanbemex.ludoempire.data.local.SettingsStore
import ir.lanbemex.ludoempire.data.local.TokenSkinStore
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.data.nearby.NearbyConnectionManager
import ir.lanbemex.ludoempire.data.remote.AchievementsApi
import ir.lanbemex.ludoempire.data.remote.AnalyticsApi
import ir.lanbemex.ludoempire.data.remote.AppConfigApi
import ir.lanbemex.ludoempire.data.remote.AuthApi
import ir.lanbemex.ludoempire.data.remote.BugReportApi
import ir.lanbemex.ludoempire.data.remote.ClanApi
import ir.lanbemex.ludoempire.data.remote.DailyRewardApi
import ir.lanbemex.ludoempire.data.remote.DeveloperLinksApi
import ir.lanbemex.ludoempire.data.remote.FriendsApi
import ir.lanbemex.ludoempire.data.remote.GameApi
import ir.lanbemex.ludoempire.data.remote.LeaderboardApi
import ir.lanbemex.ludoempire.data.remote.MatchHistoryApi
import ir.lanbemex.ludoempire.data.remote.PaymentApi
import ir.lanbemex.ludoempire.data.remote.QuestsApi
import ir.lanbemex.ludoempire.data.remote.RealtimeSocket
import ir.lanbemex.ludoempire.data.remote.SeasonApi
import ir.lanbemex.ludoempire.data.remote.TokenAuthenticator
import ir.lanbemex.ludoempire.data.repository.AchievementsRepository
import ir.lanbemex.ludoempire.data.repository.AnalyticsRepository
import ir.lanbemex.ludoempire.data.repository.AppConfigRepository
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.BugReportRepository
import ir.lanbemex.ludoempire.data.repository.ClanRepository
import ir.lanbemex.ludoempire.data.repository.DailyRewardRepository
import ir.lanbemex.ludoempire.data.repository.DeveloperLinksRepository
import ir.lanbemex.ludoempire.data.repository.FriendsRepository
import ir.lanbemex.ludoempire.data.repository.GameRepository
import ir.lanbemex.ludoempire.data.repository.LeaderboardRepository
import ir.lanbemex.ludoempire.data.repository.MatchHistoryRepository
import ir.lanbemex.ludoempire.data.repository.PaymentRepository
import ir.lanbemex.ludoempire.data.repository.QuestsRepository
import ir.lanbemex.ludoempire.data.repository.SeasonRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Only context.applicationContext is passed on to the stores and managers, and the constructor
 * parameter is not kept as a property, so passing an Activity here does not keep that Activity
 * alive.
 */
class AppContainer(context: Context) {

    /**
     * BASE_URL is a getter that is evaluated on every read. Changing the system property later
     * affects absoluteUrl, but not Retrofit or the socket, which read it once during construction.
     */
    companion object {
        /** The `ludo.baseUrl` system property (tests, local runs), else [BuildConfig.BASE_URL]. */
        val BASE_URL: String get() = System.getProperty("ludo.baseUrl") ?: BuildConfig.BASE_URL

        /** Turns a relative backend path into a full URL; absolute URLs pass
         *  through unchanged and blank input yields an empty string. */
        fun absoluteUrl(url: String): String {
            // Blank input returns an empty string, so callers can treat an empty result as "no
            // URL".
            if (url.isBlank()) return ""
            if (url.startsWith("http://") || url.startsWith("https://")) return url
            // Trimming both sides leaves exactly one slash at the join: a base ending in "api/"
            // plus the path "/a.png" gives "api/a.png" after the base's host part.
            return BASE_URL.trimEnd('/') + "/" + url.trimStart('/')
        }
    }

    /** Called by the token authenticator when the session has expired. */
    @Volatile var onSessionExpired: (() -> Unit)? = null

    /**
     * This must stay above authInterceptor and okHttpClient, because both capture it when they are
     * initialized.
     */
    val tokenStore: TokenStore = TokenStore(context.applicationContext)

    /** Process-scoped in-game reminder notifier held by the container. */
    val matchAlertNotifier: MatchAlertNotifier = MatchAlertNotifier(context.applicationContext)

    /** Whether the app UI is currently visible. */
    @Volatile var isAppInForeground: Boolean = true

    /**
     * These stores hold only the application context and are created eagerly, when the container
     * is built.
     */
    val avatarStore: AvatarStore = AvatarStore(context.applicationContext)
    val settingsStore: SettingsStore = SettingsStore(context.applicationContext)
    val boardThemeStore: BoardThemeStore = BoardThemeStore(context.applicationContext)
    val tokenSkinStore: TokenSkinStore = TokenSkinStore(context.applicationContext)

    // Adds the access token, when present, to every outgoing request.
    private val authInterceptor: Interceptor = Interceptor { chain ->
        val token = runBlocking { tokenStore.getAccessToken() }
        // The token is read on every request, so a token saved after a refresh is used by the next
        // call without rebuilding the client.
        val req = chain.request().newBuilder().apply {
            // When no token is stored, the request goes out without an Authorization header
            // instead of sending "Bearer " with an empty value.
            if (!token.isNullOrBlank()) addHeader("Authorization", "Bearer $token")
        }.build()
        // The call is made on OkHttp's calling thread, which runBlocking above holds while it
        // reads the token.
        chain.proceed(req)
    }

    /**
     * On a 401 response OkHttp consults the authenticator. When it fails, the callback first
     * clears the stored tokens and then calls onSessionExpired, if one is set. If none is set, the
     * clearing is the only effect.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .authenticator(TokenAuthenticator(tokenStore, BASE_URL) { runBlocking { tokenStore.clear() }; onSessionExpired?.invoke() })
        // Keep-alive ping every 20s.
        .pingInterval(20, TimeUnit.SECONDS)
        .build()

    /**
     * If BASE_URL contains a path, it must end in "/", or Retrofit throws during construction and
     * the whole container fails to build.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Every API proxy shares okHttpClient, so each one gets the auth header and the authenticator.
     */
    private val authApi: AuthApi = retrofit.create(AuthApi::class.java)
    private val paymentApi: PaymentApi = retrofit.create(PaymentApi::class.java)
    private val gameApi: GameApi = retrofit.create(GameApi::class.java)
    private val friendsApi: FriendsApi = retrofit.create(FriendsApi::class.java)
    private val leaderboardApi: LeaderboardApi = retrofit.create(LeaderboardApi::class.java)
    private val achievementsApi: AchievementsApi = retrofit.create(AchievementsApi::class.java)
    private val dailyRewardApi: DailyRewardApi = retrofit.create(DailyRewardApi::class.java)
    private val seasonApi: SeasonApi = retrofit.create(SeasonApi::class.java)
    private val clanApi: ClanApi = retrofit.create(ClanApi::class.java)
    private val questsApi: QuestsApi = retrofit.create(QuestsApi::class.java)
    private val appConfigApi: AppConfigApi = retrofit.create(AppConfigApi::class.java)
    private val bugReportApi: BugReportApi = retrofit.create(BugReportApi::class.java)
    private val developerLinksApi: DeveloperLinksApi = retrofit.create(DeveloperLinksApi::class.java)
    private val matchHistoryApi: MatchHistoryApi = retrofit.create(MatchHistoryApi::class.java)
    private val analyticsApi: AnalyticsApi = retrofit.create(AnalyticsApi::class.java)

    /**
     * Only this repository receives tokenStore and settingsStore besides its API. Each of the
     * others below wraps exactly one API.
     */
    val authRepository: AuthRepository = AuthRepository(authApi, tokenStore, settingsStore)
    val paymentRepository: PaymentRepository = PaymentRepository(paymentApi)
    val gameRepository: GameRepository = GameRepository(gameApi)
    val friendsRepository: FriendsRepository = FriendsRepository(friendsApi)
    val leaderboardRepository: LeaderboardRepository = LeaderboardRepository(leaderboardApi)
    val achievementsRepository: AchievementsRepository = AchievementsRepository(achievementsApi)
    val dailyRewardRepository: DailyRewardRepository = DailyRewardRepository(dailyRewardApi)
    val seasonRepository: SeasonRepository = SeasonRepository(seasonApi)
    val clanRepository: ClanRepository = ClanRepository(clanApi)
    val questsRepository: QuestsRepository = QuestsRepository(questsApi)
    val appConfigRepository: AppConfigRepository = AppConfigRepository(appConfigApi)
    val bugReportRepository: BugReportRepository = BugReportRepository(bugReportApi)
    val developerLinksRepository: DeveloperLinksRepository = DeveloperLinksRepository(developerLinksApi)
    val matchHistoryRepository: MatchHistoryRepository = MatchHistoryRepository(matchHistoryApi)
    /**
     * Every repository is built when the container is built, so any exception in a repository
     * constructor stops the container from being created.
     */
    val analyticsRepository: AnalyticsRepository = AnalyticsRepository(analyticsApi)

    // Process-scoped, held by the container.
    val nearbyConnectionManager: NearbyConnectionManager =
        NearbyConnectionManager(context.applicationContext)

    // Real-time socket; the base URL with a ws(s) scheme plus "realtime".
    val realtimeSocket: RealtimeSocket =
        RealtimeSocket(BASE_URL.replace("http://", "ws://").replace("https://", "wss://") + "realtime", tokenStore, okHttpClient)
}
