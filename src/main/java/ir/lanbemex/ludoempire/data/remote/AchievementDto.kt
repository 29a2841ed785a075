/*
 * One achievement from the server list; unlockedAt is nullable.
 */
package ir.lanbemex.ludoempire.data.remote

data class AchievementDto(
    val code: String,
    val title: String,
    val iconName: String,
    val unlocked: Boolean,
    val unlockedAt: String?,
)
