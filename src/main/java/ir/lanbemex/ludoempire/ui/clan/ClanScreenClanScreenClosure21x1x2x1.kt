/*
 * Text-change handler that writes new input into the shared announcement state.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure21x1x2x1(
    private val announce: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input over 300 characters is ignored and the old value stays, while exactly 300 is
        // accepted.
        if (it.length <= 300) setAnnounce(announce, it)
    }
}
