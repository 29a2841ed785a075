/*
 * A shared function object that ignores its argument and always returns null.
 */
package ir.lanbemex.ludoempire.ui.leaderboard

object LeaderboardScreenLeaderboardScreenInvokeInlinedItemsDefaultClosure2x1x2x1 : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
