/*
 * Holds optional clan description, announcement and join policy strings; each defaults to null, so
 * any can be omitted.
 */
package ir.lanbemex.ludoempire.data.remote

data class UpdateClanProfileBody(
    val description: String? = null,
    val announcement: String? = null,
    val joinPolicy: String? = null
)
