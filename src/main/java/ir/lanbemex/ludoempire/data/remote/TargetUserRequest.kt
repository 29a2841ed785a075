package ir.lanbemex.ludoempire.data.remote

// ── Generic wrappers ──────────────────────────────────────────────────────────

data class TargetUserRequest(
    val targetUserId: String
)
