/*
 * Body for claiming a quest, identified only by its questCode.
 */
package ir.lanbemex.ludoempire.data.remote

data class ClaimQuestBody(val questCode: String)
