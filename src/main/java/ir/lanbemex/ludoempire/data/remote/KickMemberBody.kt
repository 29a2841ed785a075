/*
 * A request body with one field, the target user's id.
 */
package ir.lanbemex.ludoempire.data.remote

data class KickMemberBody(val userId: String)
