package ir.lanbemex.ludoempire.data.remote

/** Account deletion request with an optional current password. */
data class DeleteAccountRequest(val currentPassword: String? = null)
