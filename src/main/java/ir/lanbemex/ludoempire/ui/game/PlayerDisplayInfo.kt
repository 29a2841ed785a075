package ir.lanbemex.ludoempire.ui.game

/**
 * Per-player display info so the UI can render names, avatars, scores etc.
 * without reaching into GameState.
 */
data class PlayerDisplayInfo(
    val name: String,
    val score: Int? = null,
    val avatarUrl: String? = null
)
