package ir.lanbemex.ludoempire.data.remote

// ── Session ───────────────────────────────────────────────────────────────────

data class StartSessionResponse(
    val gameSessionId: String
)
