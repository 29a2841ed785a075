/*
 * A request body with one e-mail field, used by forgotPassword and sendEmailCode.
 */
package ir.lanbemex.ludoempire.data.remote

data class EmailOnlyRequest(val email: String)
