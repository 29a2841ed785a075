package ir.lanbemex.ludoempire.data.remote

// ────────────────────────────────────────────────────────────────────────────
// Google auth request body
// ────────────────────────────────────────────────────────────────────────────

data class GoogleAuthRequest(val idToken: String)
