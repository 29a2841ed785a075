package ir.lanbemex.ludoempire.ui.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.local.BoardThemeStore
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Exposes the current [BoardTheme] as a [StateFlow] and persists changes via [BoardThemeStore]. Resolution
 * of the active theme when nothing is saved yet (or an unrecognized name is read) falls back to
 * [BoardTheme.CLASSIC].
 */
class BoardThemeViewModel(private val store: BoardThemeStore) : ViewModel() {

    val theme: StateFlow<BoardTheme> = store.themeNameFlow
        .map { name -> BoardTheme.entries.firstOrNull { it.name == name } ?: BoardTheme.CLASSIC }
        .stateIn(viewModelScope, SharingStarted.Eagerly, BoardTheme.CLASSIC)

    fun select(theme: BoardTheme) {
        viewModelScope.launch { store.saveTheme(theme.name) }
    }

    fun toggle() {
        select(if (theme.value == BoardTheme.CLASSIC) BoardTheme.WOODEN else BoardTheme.CLASSIC)
    }
}
