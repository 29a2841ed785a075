/*
 * A one-argument function that ignores its input and always returns null.
 */
package ir.lanbemex.ludoempire.ui.achievements

object AchievementsScreenAchievementsScreenInvokeInlinedItemsDefaultClosure2x1x1x1 : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
