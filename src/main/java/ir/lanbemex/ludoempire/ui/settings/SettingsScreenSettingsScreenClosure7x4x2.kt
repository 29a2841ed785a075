package ir.lanbemex.ludoempire.ui.settings

import android.content.Context

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import ir.lanbemex.ludoempire.i18n.LocaleManager

// Button content showing the display name of the saved language.
internal class SettingsScreenSettingsScreenClosure7x4x2(
    private val context: Context,
) : Function3<RowScope, Composer, Int, Unit> {
    override operator fun invoke(p0: RowScope, p1: Composer, p2: Int) {
        if ((p2 and 0x51) == 16 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1150190563, p2, -1,
                    "ir.lanbemex.ludoempire.ui.settings.SettingsScreen.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:126)",
                )
            }
            Text__4IGK_g(
                LocaleManager.displayName(LocaleManager.getSaved(context)), null, 0L,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p1, 0, 0, 131070,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
