/*
 * Callback object that navigates to login and drops every earlier back stack entry.
 */
package ir.lanbemex.ludoempire

import androidx.navigation.NavHostController

internal class MainActivityLudoNavHostClosure13x1x15x3(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("login") {
            popUpTo(0) { inclusive = true }
            // launchSingleTop stops a second login entry stacking up when login is already on top.
            launchSingleTop = true
        }
    }
}
