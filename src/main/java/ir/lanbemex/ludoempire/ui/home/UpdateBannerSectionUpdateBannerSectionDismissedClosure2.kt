package ir.lanbemex.ludoempire.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initial, not yet dismissed state of the update banner. */
internal object UpdateBannerSectionUpdateBannerSectionDismissedClosure2 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
