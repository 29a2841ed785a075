/*
 * Names a target user and a reason; note is optional and defaults to null.
 */
package ir.lanbemex.ludoempire.data.remote

data class ReportUserRequest(
        val targetUserId: String,
        val reason: String,
        val note: String? = null
)
