/*
 * Callback object that opens the support route when invoked.
 */
package ir.lanbemex.ludoempire

import androidx.navigation.NavHostController

internal class MainActivityLudoNavHostClosure13x1x15x5(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // The current destination stays on the back stack, so back returns to it.
        navController.navigate("support")
    }
}
