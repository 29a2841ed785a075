package ir.lanbemex.ludoempire.data.remote

/** One entry of the matchmaking preview list. */
data class MatchmakingPreviewEntry(
    val userId: String,
    val displayName: String,
    val avatarUrl: String?
)
