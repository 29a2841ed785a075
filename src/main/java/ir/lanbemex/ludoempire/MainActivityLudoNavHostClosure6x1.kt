package ir.lanbemex.ludoempire

import androidx.navigation.NavOptionsBuilder

/** Deep link into "wallet": no second copy on top of an open one. */
internal val MainActivityLudoNavHostClosure6x1: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
