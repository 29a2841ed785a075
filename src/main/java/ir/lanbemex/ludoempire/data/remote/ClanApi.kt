/*
 * Declares the Retrofit clan endpoints: lookups such as search, leaderboard and join requests,
 * plus membership and admin actions. Create, decideRequest, updateProfile, transfer, promote,
 * demote and kick return a MyClanDto. Join, leave, requestJoin and disband return nothing.
 * getMyWar and getMyClan are wrapped in Response, so a non-2xx status reaches the caller instead
 * of throwing. Every other method throws HttpException on such a status.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface ClanApi {

    /** Wrapped in [Response] so the caller can inspect the HTTP status. */
    @GET("clan/war")
    suspend fun getMyWar(): Response<ClanWarDto>

    /** Wrapped in [Response] so the caller can inspect the HTTP status. */
    @GET("clan/me")
    suspend fun getMyClan(): Response<MyClanDto>

    /**
     * The query is sent URL-encoded as the q parameter.
     */
    @GET("clan/search")
    suspend fun search(@Query("q") query: String): List<ClanSearchResultDto>

    /**
     * The created clan comes back as a MyClanDto, the same type getMyClan reads.
     */
    @POST("clan/create")
    suspend fun create(@Body body: CreateClanBody): MyClanDto

    @POST("clan/join")
    suspend fun join(@Body body: JoinClanBody)

    @POST("clan/leave")
    suspend fun leave()

    @GET("clan/leaderboard")
    suspend fun leaderboard(): List<ClanLeaderboardEntryDto>

    @GET("clan/join-requests")
    suspend fun joinRequests(): List<ClanJoinRequestDto>

    @POST("clan/request-join")
    suspend fun requestJoin(@Body body: JoinClanBody)

    @POST("clan/decide-request")
    suspend fun decideRequest(@Body body: DecideJoinRequestBody): MyClanDto

    @PATCH("clan/profile")
    suspend fun updateProfile(@Body body: UpdateClanProfileBody): MyClanDto

    @POST("clan/transfer")
    suspend fun transfer(@Body body: MemberActionBody): MyClanDto

    @POST("clan/promote")
    suspend fun promote(@Body body: MemberActionBody): MyClanDto

    @POST("clan/demote")
    suspend fun demote(@Body body: MemberActionBody): MyClanDto

    /**
     * Kick takes KickMemberBody rather than the MemberActionBody used by transfer, promote and
     * demote.
     */
    @POST("clan/kick")
    suspend fun kick(@Body body: KickMemberBody): MyClanDto

    @POST("clan/disband")
    suspend fun disband()
}
