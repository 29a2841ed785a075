package ir.lanbemex.ludoempire

import androidx.navigation.NavOptionsBuilder

/** Session expired: "login" replaces the whole back stack. */
internal val MainActivityLudoNavHostClosure5x1: NavOptionsBuilder.() -> Unit = {
    popUpTo(0) { inclusive = true }
    launchSingleTop = true
}
