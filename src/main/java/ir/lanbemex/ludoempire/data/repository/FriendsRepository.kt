/*
 * Passes friend, request, activity, block and report operations to the injected API. Reads return
 * the API's DTO lists unchanged. Writes wrap their arguments into the request body types the API
 * expects and return nothing. With no catching here, any failure reaches the caller as an
 * exception propagated from the API call.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.BlockedUserDto
import ir.lanbemex.ludoempire.data.remote.FriendActivityDto
import ir.lanbemex.ludoempire.data.remote.FriendDto
import ir.lanbemex.ludoempire.data.remote.FriendsApi
import ir.lanbemex.ludoempire.data.remote.PendingFriendRequestDto
import ir.lanbemex.ludoempire.data.remote.ReportUserRequest
import ir.lanbemex.ludoempire.data.remote.RespondFriendRequestBody
import ir.lanbemex.ludoempire.data.remote.SendFriendRequestBody
import ir.lanbemex.ludoempire.data.remote.TargetUserRequest

class FriendsRepository(
    private val friendsApi: FriendsApi
) {
    suspend fun listFriends(): List<FriendDto> = friendsApi.listFriends()

    suspend fun listPendingRequests(): List<PendingFriendRequestDto> = friendsApi.listPendingRequests()

    suspend fun getActivity(): List<FriendActivityDto> = friendsApi.getActivity()

    /**
     * Requests are sent by username, while removal, blocking and reporting all target a user id.
     */
    suspend fun sendRequest(targetUsername: String) {
        friendsApi.sendRequest(SendFriendRequestBody(targetUsername = targetUsername))
    }

    /**
     * Takes the friendship id of the pending request, not the other user's id.
     */
    suspend fun acceptRequest(friendshipId: String) {
        friendsApi.acceptRequest(RespondFriendRequestBody(friendshipId = friendshipId))
    }

    suspend fun removeFriend(targetUserId: String) {
        friendsApi.removeFriend(TargetUserRequest(targetUserId = targetUserId))
    }

    suspend fun listBlocked(): List<BlockedUserDto> = friendsApi.listBlocked()

    /**
     * Block and unblock reuse the same target-id body as friend removal.
     */
    suspend fun blockUser(targetUserId: String) {
        friendsApi.blockUser(TargetUserRequest(targetUserId = targetUserId))
    }

    suspend fun unblockUser(targetUserId: String) {
        friendsApi.unblockUser(TargetUserRequest(targetUserId = targetUserId))
    }

    /**
     * The note defaults to null and is passed through as is, and the reason is forwarded without
     * any checking.
     */
    suspend fun reportUser(targetUserId: String, reason: String, note: String? = null) {
        friendsApi.reportUser(ReportUserRequest(targetUserId = targetUserId, reason = reason, note = note))
    }
}
