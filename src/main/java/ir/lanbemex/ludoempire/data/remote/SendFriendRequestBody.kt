package ir.lanbemex.ludoempire.data.remote

// ── Social ────────────────────────────────────────────────────────────────────

data class SendFriendRequestBody(
    val targetUsername: String
)
