package ir.lanbemex.ludoempire.ui.clan

import ir.lanbemex.ludoempire.ui.common.serverMessageOr

import kotlinx.coroutines.CoroutineScope

/**
 * Runs a clan-mutating suspend call. On success it shows the success message
 * and reloads the overview; on failure it shows the server message (or a fallback).
 */
internal class ClanViewModelRunActionClosure(
    private val block: suspend () -> Unit,
    private val model: ClanViewModel,
    private val successText: String?,
    private val failureText: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { block() }
            .onSuccess {
                model._uiState.value = model._uiState.value.copy(errorMessage = null, infoMessage = successText)
                model.refresh()
            }
            .onFailure { t ->
                model._uiState.value = model._uiState.value.copy(errorMessage = t.serverMessageOr(failureText))
            }
    }
}
