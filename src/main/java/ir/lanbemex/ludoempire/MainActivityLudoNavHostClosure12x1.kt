/*
 * Handles a route selection by blocking the wallet route with a message while the shop is
 * disabled, and navigating to any other route.
 */
package ir.lanbemex.ludoempire

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class MainActivityLudoNavHostClosure12x1(
    private val shopEnabled: Boolean,
    private val navController: NavHostController,
    private val comingSoonMessage: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(route: String) {
        if (route == "wallet" && !shopEnabled) {
            comingSoonMessage.value = "این بخش در آینده فعال خواهد شد"
        } else {
            navController.navigate(route) {
                // Pops everything above home but keeps home, and single-top stops a repeated tap
                // from stacking a second copy of the route.
                popUpTo("home") { inclusive = false }
                launchSingleTop = true
            }
        }
    }
}
