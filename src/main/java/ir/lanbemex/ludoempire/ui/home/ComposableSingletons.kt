@file:Suppress("ObjectPropertyName", "ClassName")

package ir.lanbemex.ludoempire.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$HomeScreenKt` {
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text("ثبت\u200cنام کنید")
    }

    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text("بعداً")
    }

    internal val lambda_3: @Composable () -> Unit = {
        Text("ثبت\u200cنام لازم است")
    }
}
