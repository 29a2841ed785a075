/*
 * Callback object that opens the complete_account route when invoked.
 */
package ir.lanbemex.ludoempire

import androidx.navigation.NavHostController

internal class MainActivityLudoNavHostClosure13x1x15x4(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // No popUpTo here, so the current screen stays underneath and back returns to it.
        navController.navigate("complete_account")
    }
}
