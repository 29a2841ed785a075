package ir.lanbemex.ludoempire

import androidx.navigation.NavOptionsBuilder

/** Deep link into "private_room": no second copy on top of an open one. */
internal val MainActivityLudoNavHostClosure7x1: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
