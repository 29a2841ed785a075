/*
 * One clan returned by a search, with points, size, power score and an optional description.
 */
package ir.lanbemex.ludoempire.data.remote

data class ClanSearchResultDto(
    val id: String,
    val name: String,
    val totalPoints: Int,
    val memberCount: Int = 0,
    val maxMembers: Int = 50,
    val powerScore: Int = 0,
    val joinPolicy: String = "OPEN",
    val description: String? = null
)
