/*
 * Maps an index to the content type of the item there, which may be null; a bad index throws.
 */
package ir.lanbemex.ludoempire.ui.achievements

class AchievementsScreenAchievementsScreenInvokeInlinedItemsDefaultClosure2x1x1x3<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
