package ir.lanbemex.ludoempire.data.remote

/** A player reporting a problem. */
data class CreateBugReportRequest(
    val message: String,
    val appVersion: String? = null,
    val deviceInfo: String? = null,
)
