/*
 * Opens the config's APK link in a viewing app, reading appConfig at click time so the latest
 * config value is used.
 */
package ir.lanbemex.ludoempire.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State

import ir.lanbemex.ludoempire.data.remote.ClientConfigDto

internal class SettingsScreenSettingsScreenClosure7x5x2(
    private val scope: ColumnScope,
    private val appConfig: State<ClientConfigDto>,
    private val context: Context,
) : Function0<Unit> {
    override operator fun invoke() {
        val url = appConfig.value.apkUrl
        // A blank URL does nothing, and runCatching drops any exception from startActivity, such
        // as when no app handles the link.
        if (url.isNotBlank()) {
            runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }
}
