/*
 * A request body with one field, the clan name.
 */
package ir.lanbemex.ludoempire.data.remote

data class CreateClanBody(val name: String)
