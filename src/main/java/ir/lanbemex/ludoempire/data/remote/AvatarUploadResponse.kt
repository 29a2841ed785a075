/*
 * Reply to AuthApi.uploadAvatar, carrying only the new avatarUrl.
 */
package ir.lanbemex.ludoempire.data.remote

data class AvatarUploadResponse(
    val avatarUrl: String,
)
