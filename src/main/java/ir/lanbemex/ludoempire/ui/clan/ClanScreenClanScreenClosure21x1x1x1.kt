/*
 * Text-change handler that writes new input into the shared description state.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure21x1x1x1(
    private val desc: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input over 200 characters is ignored and the old value stays, while exactly 200 is
        // accepted.
        if (it.length <= 200) setDesc(desc, it)
    }
}
