/*
 * Holds the AppViewModelFactory for Compose; reading it without a provider throws.
 */
package ir.lanbemex.ludoempire.di

import androidx.compose.runtime.staticCompositionLocalOf

val LocalAppViewModelFactory = staticCompositionLocalOf<AppViewModelFactory> {
    error("AppViewModelFactory فراهم نشده - باید در MainActivity با CompositionLocalProvider ست شود")
}
