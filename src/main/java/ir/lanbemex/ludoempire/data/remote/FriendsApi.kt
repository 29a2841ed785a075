/*
 * Retrofit suspend endpoints for friends: GET reads of friends, blocked users, activity and
 * pending requests, and POST actions whose bodies name a target user. Calls must run in a
 * coroutine, and a non-2xx response throws instead of returning.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface FriendsApi {
    @GET("friends")
    suspend fun listFriends(): List<FriendDto>

    @POST("friends/request")
    suspend fun sendRequest(@Body body: SendFriendRequestBody)

    @POST("friends/remove")
    suspend fun removeFriend(@Body body: TargetUserRequest)

    @GET("friends/blocked")
    suspend fun listBlocked(): List<BlockedUserDto>

    @GET("friends/activity")
    suspend fun getActivity(): List<FriendActivityDto>

    @POST("friends/block")
    suspend fun blockUser(@Body body: TargetUserRequest)

    @POST("friends/unblock")
    suspend fun unblockUser(@Body body: TargetUserRequest)

    @POST("friends/report")
    suspend fun reportUser(@Body body: ReportUserRequest)

    @GET("friends/requests")
    suspend fun listPendingRequests(): List<PendingFriendRequestDto>

    /**
     * Accepting a request takes a RespondFriendRequestBody, whereas remove, block and unblock all
     * take TargetUserRequest.
     */
    @POST("friends/accept")
    suspend fun acceptRequest(@Body body: RespondFriendRequestBody)
}
