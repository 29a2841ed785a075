/*
 * Wraps the clan endpoints as suspend calls, building a request body from each method's arguments
 * and passing results through. The caller's own clan and current war may have nothing to return,
 * so those two calls go through bodyOrNullOnEmpty. It throws HttpException on an error status and
 * gives null for a successful response with an empty body. The other methods return what the API
 * returns, except join, leave, disband and requestJoin, which drop it.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.ClanApi
import ir.lanbemex.ludoempire.data.remote.ClanJoinRequestDto
import ir.lanbemex.ludoempire.data.remote.ClanLeaderboardEntryDto
import ir.lanbemex.ludoempire.data.remote.ClanSearchResultDto
import ir.lanbemex.ludoempire.data.remote.ClanWarDto
import ir.lanbemex.ludoempire.data.remote.CreateClanBody
import ir.lanbemex.ludoempire.data.remote.DecideJoinRequestBody
import ir.lanbemex.ludoempire.data.remote.JoinClanBody
import ir.lanbemex.ludoempire.data.remote.KickMemberBody
import ir.lanbemex.ludoempire.data.remote.MemberActionBody
import ir.lanbemex.ludoempire.data.remote.MyClanDto
import ir.lanbemex.ludoempire.data.remote.UpdateClanProfileBody
import retrofit2.HttpException
import retrofit2.Response

class ClanRepository(
    private val clanApi: ClanApi
) {
    suspend fun getMyClan(): MyClanDto? = clanApi.getMyClan().bodyOrNullOnEmpty()

    suspend fun search(query: String): List<ClanSearchResultDto> = clanApi.search(query)

    suspend fun leaderboard(): List<ClanLeaderboardEntryDto> = clanApi.leaderboard()

    suspend fun getMyWar(): ClanWarDto? = clanApi.getMyWar().bodyOrNullOnEmpty()

    suspend fun create(name: String) =
        clanApi.create(CreateClanBody(name))

    suspend fun join(clanId: String) {
        clanApi.join(JoinClanBody(clanId))
    }

    suspend fun leave() {
        clanApi.leave()
    }

    suspend fun kick(userId: String) =
        clanApi.kick(KickMemberBody(userId))

    suspend fun disband() {
        clanApi.disband()
    }

    suspend fun transfer(userId: String) =
        clanApi.transfer(MemberActionBody(userId))

    suspend fun promote(userId: String) =
        clanApi.promote(MemberActionBody(userId))

    suspend fun demote(userId: String) =
        clanApi.demote(MemberActionBody(userId))

    /**
     * Every argument defaults to null, so a caller can name only the field it sets. For example,
     * updateProfile(joinPolicy = p) sends a body whose description and announcement are null.
     */
    suspend fun updateProfile(
        description: String? = null,
        announcement: String? = null,
        joinPolicy: String? = null
    ) = clanApi.updateProfile(
        UpdateClanProfileBody(
            description = description,
            announcement = announcement,
            joinPolicy = joinPolicy
        )
    )

    suspend fun requestJoin(clanId: String) {
        clanApi.requestJoin(JoinClanBody(clanId))
    }

    suspend fun joinRequests(): List<ClanJoinRequestDto> = clanApi.joinRequests()

    /**
     * One endpoint handles both outcomes, and the accept flag chooses between approving and
     * rejecting this user's request.
     */
    suspend fun decideRequest(userId: String, accept: Boolean) =
        clanApi.decideRequest(DecideJoinRequestBody(userId = userId, accept = accept))
}

/** Throws on a non-successful response; a successful response with an empty body yields `null`. */
internal fun <T> Response<T>.bodyOrNullOnEmpty(): T? {
    // Checking isSuccessful first matters because Retrofit's body() is null for a 4xx or 5xx
    // response. Without this check, an error response would be mistaken for an empty success.
    if (!isSuccessful) throw HttpException(this)
    return body()
}
