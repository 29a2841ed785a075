/*
 * Holds one navigation entry's route, label and symbol as immutable strings, compared by value.
 */
package ir.lanbemex.ludoempire.ui.common

data class BottomNavItem(val route: String, val label: String, val symbol: String)
