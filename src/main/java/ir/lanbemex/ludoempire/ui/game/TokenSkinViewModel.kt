/*
 * Exposes the stored token skin as a StateFlow and saves new choices back to the store.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.lanbemex.ludoempire.data.local.TokenSkinStore

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class TokenSkinViewModel(private val store: TokenSkinStore) : ViewModel() {
    val skin: StateFlow<TokenSkin> = store.skinNameFlow
        .map { name -> TokenSkin.entries.find { it.name == name } ?: TokenSkin.CLASSIC }
        .stateIn(viewModelScope, SharingStarted.Eagerly, TokenSkin.CLASSIC)

    fun select(skin: TokenSkin) {
        viewModelScope.launch { store.saveSkin(skin.name) }
    }
}
