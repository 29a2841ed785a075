/*
 * Text-change callback that stores every new string in searchQuery, replacing the previous query.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure6x8x1x1x1(
    private val searchQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        searchQuery.value = name
    }
}
