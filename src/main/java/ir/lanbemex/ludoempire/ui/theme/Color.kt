/*
 * Shared theme colors: dark navy and gold shades, light text tones for use over navy, and one
 * piece color for each of the four players.
 */
package ir.lanbemex.ludoempire.ui.theme

import androidx.compose.ui.graphics.Color

// پالت سرمه‌ای تیره + طلایی
val NavyDeepest = Color(0xFF060F26)
val NavyDeep = Color(0xFF0B1F45)
val NavyMid = Color(0xFF122A5C)
val NavyLight = Color(0xFF1E3E7A)
val NavyLine = Color(0xFF2A4A8C)

val GoldBright = Color(0xFFF7DE8F)
val Gold = Color(0xFFD8B44C)
val GoldDark = Color(0xFF9C7A1E)
val GoldLine = Color(0xFFB8963C)
val CreamWhite = Color(0xFFFDFBF6)
val TextOnNavy = Color(0xFFF3E9D2)
val TextOnNavyDim = Color(0xFFB9C2DE)

// رنگ مهره‌های ۴ بازیکن
val PlayerRed = Color(0xFFD8382C)
val PlayerGreen = Color(0xFF229C4E)
val PlayerYellow = Color(0xFFF2C230)
val PlayerBlue = Color(0xFF1F5FA8)
