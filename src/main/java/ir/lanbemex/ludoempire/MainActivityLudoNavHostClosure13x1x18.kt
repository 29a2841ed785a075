/*
 * Supplies content for a support destination; it needs a Context besides the controller because
 * one callback turns a URL string into an ACTION_VIEW intent and starts it.
 */
package ir.lanbemex.ludoempire

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.support.SupportScreen

/**
 * The second callback launches an activity instead of changing the back stack.
 */
internal fun MainActivityLudoNavHostClosure13x1x18(
    navController: NavHostController,
    context: Context,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SupportScreen(
            { navController.popBackStack() },
            { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
        )
}
