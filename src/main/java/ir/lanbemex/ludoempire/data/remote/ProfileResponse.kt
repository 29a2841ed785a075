/*
 * Carries a player profile; only authProvider has a default, which is null.
 */
package ir.lanbemex.ludoempire.data.remote

data class ProfileResponse(
    val id: String,
    val displayName: String,
    val avatarUrl: String?,
    val rankScore: Int,
    val coinBalance: Int,
    val authProvider: String? = null,
)
