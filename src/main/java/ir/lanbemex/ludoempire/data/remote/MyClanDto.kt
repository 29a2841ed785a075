/*
 * Carries the player's clan from the remote API: identity, point totals, limits, policy and
 * approval strings, and its members.
 */
package ir.lanbemex.ludoempire.data.remote

/**
 * Only id, name, totalPoints and members lack defaults, and timestamps stay unparsed nullable
 * strings.
 */
data class MyClanDto(
    val id: String,
    val name: String,
    val totalPoints: Int,
    val ownerId: String? = null,
    val maxMembers: Int = 50,
    val members: List<ClanMemberDto>,
    val powerScore: Int = 0,
    val weeklyPoints: Int = 0,
    val description: String? = null,
    val announcement: String? = null,
    val joinPolicy: String = "OPEN",
    val pendingRequestCount: Int = 0,
    val createdAt: String? = null,
    val canTransferAt: String? = null,
    val weeklyStarUserId: String? = null,
    val approvalStatus: String = "APPROVED",
    val rejectionNote: String? = null,
)
