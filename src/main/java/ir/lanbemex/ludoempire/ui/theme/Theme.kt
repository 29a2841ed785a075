package ir.lanbemex.ludoempire.ui.theme

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

// تم سراسری — یک اسکیمای Material3 ثابتِ تیره که با پالت سرمه‌ای + طلایی
// اپ هماهنگ است.
private val LudoColorScheme = darkColorScheme(
    primary = Gold,
    onPrimary = NavyDeepest,
    secondary = GoldDark,
    onSecondary = TextOnNavy,
    background = NavyDeep,
    onBackground = TextOnNavy,
    surface = NavyMid,
    onSurface = TextOnNavy,
    surfaceVariant = NavyLight,
    onSurfaceVariant = TextOnNavyDim,
    error = PlayerRed,
)

/**
 * تم سراسری اپ: اسکیمای ثابت تیره + تایپوگرافی وزیرمتن روی کل Material.
 * [androidx.compose.material3.LocalTextStyle] هم به وزیرمتن ست می‌شود تا متن‌های پایه
 * (مثل دکمه‌ها) که مستقیم از LocalTextStyle می‌خوانند هم این فونت را بگیرند.
 */
@Composable
fun LudoAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = LudoColorScheme,
        typography = LudoTypography,
    ) {
        CompositionLocalProvider(
            LocalTextStyle provides
                LocalTextStyle.current.copy(fontFamily = Vazirmatn),
            content = content,
        )
    }
}
