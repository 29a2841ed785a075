/*
 * Turns a list index into a key by applying the key function to the item at that index.
 */
package ir.lanbemex.ludoempire.ui.leaderboard

class LeaderboardScreenLeaderboardScreenInvokeInlinedItemsDefaultClosure2x1x2x2<T>(private val key: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    /**
     * An index outside the list fails in the list lookup before key is called.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
