/*
 * Opens the changelog link from the current client config in a viewing app when invoked.
 */
package ir.lanbemex.ludoempire.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State

import ir.lanbemex.ludoempire.data.remote.ClientConfigDto

internal class SettingsScreenSettingsScreenClosure7x5x3(
    private val scope: ColumnScope,
    private val context: Context,
    private val appConfig: State<ClientConfigDto>,
) : Function0<Unit> {
    override operator fun invoke() {
        // runCatching catches and drops any exception from building the intent or starting the
        // activity, so a failed launch does nothing.
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.value.changelogUrl)),
            )
        }
    }
}
