/*
 * Supplies the composable content for the private-room destination, reading three pieces of
 * caller-owned state and passing their current values into the room screen. The join code is
 * cleared only when the screen calls the supplied callback. The create flag and invite target are
 * reset by an effect after the first composition.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.multiplayer.PrivateRoomScreen

internal fun MainActivityLudoNavHostClosure13x1x14(
    navController: NavHostController,
    autoJoinRoomCodeState: MutableState<String?>,
    autoCreateRoomRequestedState: MutableState<Boolean>,
    pendingInviteTargetUserIdState: MutableState<String?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PrivateRoomScreen(
        { navController.popBackStack() },
        autoJoinRoomCodeState.value,
        { autoJoinRoomCodeState.value = null },
        autoCreateRoomRequestedState.value,
        pendingInviteTargetUserIdState.value,
    )
    // One-shot requests are cleared once the room screen has received them.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once per entry into composition, so later recompositions pass
        // false here instead of repeating the request.
        autoCreateRoomRequestedState.value = false
        // Nulling the invite target likewise means a later visit to this route starts without it.
        pendingInviteTargetUserIdState.value = null
    }
}
