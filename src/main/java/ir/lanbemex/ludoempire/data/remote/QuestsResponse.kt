/*
 * Groups quests into daily and weekly lists, both required and non-null.
 */
package ir.lanbemex.ludoempire.data.remote

data class QuestsResponse(val daily: List<QuestDto>, val weekly: List<QuestDto>)
