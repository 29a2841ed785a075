/*
 * Callback that runs viewModel.search with the query read from searchQuery at click time, not
 * construction time.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure6x8x1x2(
    private val viewModel: ClanViewModel,
    private val searchQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.search(searchQuery.value)
    }
}
