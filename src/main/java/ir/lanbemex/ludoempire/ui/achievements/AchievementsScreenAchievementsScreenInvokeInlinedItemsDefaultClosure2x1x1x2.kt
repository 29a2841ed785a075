/*
 * Maps an index to the key of the item at that position; an out-of-range index throws.
 */
package ir.lanbemex.ludoempire.ui.achievements

class AchievementsScreenAchievementsScreenInvokeInlinedItemsDefaultClosure2x1x1x2<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
