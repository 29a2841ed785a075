/*
 * Also returns one third of a full height; 100 gives 33.
 */
package ir.lanbemex.ludoempire.ui.game

internal object QuickChatBarQuickChatBarClosure2x2 : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight / 3
}
