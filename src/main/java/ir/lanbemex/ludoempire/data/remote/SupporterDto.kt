package ir.lanbemex.ludoempire.data.remote

// ── Supporter ─────────────────────────────────────────────────────────────────

data class SupporterDto(
    val userId: String,
    val username: String,
    val avatarUrl: String? = null,
    val tier: String = "BRONZE"
)
