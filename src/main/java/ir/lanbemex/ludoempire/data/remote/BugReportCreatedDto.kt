/*
 * Id and creation time the server returns after a bug report submit.
 */
package ir.lanbemex.ludoempire.data.remote

data class BugReportCreatedDto(
    val id: String,
    val createdAt: String,
)
