package ir.lanbemex.ludoempire.ui.achievements

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import ir.lanbemex.ludoempire.data.remote.AchievementDto

class AchievementsScreenAchievementsScreenInvokeInlinedItemsDefaultClosure2x1x1x4(
    private val items: List<*>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        @Suppress("NAME_SHADOWING") var changed = changed
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        if (changed and 0b1110 == 0) changed = changed or if (composer.changed(scope)) 0b0100 else 0b0010
        if (changed and 0b01110000 == 0) changed = changed or if (composer.changed(index)) 0b00100000 else 0b00010000

        if (changed and 0x2db != 146 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")

            val dto = items[index] as AchievementDto
            composer.startReplaceableGroup(-666109016)
            AchievementRow(dto, composer, 0)
            composer.endReplaceableGroup()

            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}
