package ir.lanbemex.ludoempire

import androidx.navigation.NavOptionsBuilder

/** Deep link into "register": no second copy on top of an open one. */
internal val MainActivityLudoNavHostClosure9x1: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
