package ir.lanbemex.ludoempire.data.remote

// ────────────────────────────────────────────────────────────────────────────
// Guest login request body
// ────────────────────────────────────────────────────────────────────────────

data class GuestLoginRequest(val installId: String?, val deviceSecret: String?)
