/*
 * Text-change callback that writes every new string into newClanName, so the state matches the
 * latest input.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure6x7x1x1(
    private val newClanName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        newClanName.value = name
    }
}
