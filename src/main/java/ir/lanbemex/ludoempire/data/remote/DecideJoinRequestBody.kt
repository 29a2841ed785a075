/*
 * Pairs a user id with a flag saying whether that user's join is accepted.
 */
package ir.lanbemex.ludoempire.data.remote

data class DecideJoinRequestBody(val userId: String, val accept: Boolean)
