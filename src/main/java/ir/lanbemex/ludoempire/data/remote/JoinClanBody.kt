/*
 * Request body naming the clan to join by its id.
 */
package ir.lanbemex.ludoempire.data.remote

data class JoinClanBody(val clanId: String)
