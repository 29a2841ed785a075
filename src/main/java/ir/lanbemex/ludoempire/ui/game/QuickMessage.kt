/*
 * Pairs a quick-chat message id with its emoji and its display label.
 */
package ir.lanbemex.ludoempire.ui.game

data class QuickMessage(val id: Int, val emoji: String, val label: String)
