package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.clan.ClanScreen

internal class MainActivityLudoNavHostClosure13x1x20(
    private val navController: NavHostController,
    private val autoJoinClanId: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        ClanScreen(
            onNeedUsername = { navController.navigate("complete_account") },
            autoJoinClanId = autoJoinClanId.value,
            // Clear the pending clan id once the screen has used it
            onAutoJoinConsumed = { autoJoinClanId.value = null },
        )
    }
}
