package ir.lanbemex.ludoempire.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ProfileScreenKt` {
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("‹ بازگشت")
    }
    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text("تنظیمات ⚙")
    }
    val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("تلاش دوباره")
    }
    val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text("مشاهده")
    }
    val `lambda-5`: @Composable RowScope.() -> Unit = {
        Text("📤 اشتراک\u200cگذاری")
    }
}
