/*
 * Wraps a navigation controller as a no-argument callback that navigates to the "friends" route
 * each time it is invoked.
 */
package ir.lanbemex.ludoempire

import androidx.navigation.NavHostController

internal class MainActivityLudoNavHostClosure13x1x3x10(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("friends") }
}
