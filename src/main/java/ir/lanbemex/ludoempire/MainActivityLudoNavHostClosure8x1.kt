package ir.lanbemex.ludoempire

import androidx.navigation.NavOptionsBuilder

/** Deep link into "clan": no second copy on top of an open one. */
internal val MainActivityLudoNavHostClosure8x1: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
