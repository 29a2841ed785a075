/*
 * Describes one quest, its progress against targetCount, its reward and its completed and claimed
 * flags.
 */
package ir.lanbemex.ludoempire.data.remote

data class QuestDto(
    val code: String,
    val title: String,
    val targetCount: Int,
    val rewardCoins: Int,
    val progress: Int,
    val completed: Boolean,
    val claimed: Boolean,
)
