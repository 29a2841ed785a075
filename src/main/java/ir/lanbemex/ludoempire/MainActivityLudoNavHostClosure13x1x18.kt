package ir.lanbemex.ludoempire

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.support.SupportScreen

internal class MainActivityLudoNavHostClosure13x1x18(
    private val navController: NavHostController,
    private val context: Context,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        SupportScreen(
            { navController.popBackStack() },
            { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
        )
    }
}
