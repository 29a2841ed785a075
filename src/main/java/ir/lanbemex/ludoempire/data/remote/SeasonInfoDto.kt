package ir.lanbemex.ludoempire.data.remote

// ── Season / Leaderboard ──────────────────────────────────────────────────────

data class SeasonInfoDto(
    val id: String,
    val name: String,
    val endDate: String
)
