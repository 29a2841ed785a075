/*
 * Builds the app's Material3 typography so that every text style uses the Vazirmatn family. The
 * FontFamily maps four weights onto three font resources, reusing the medium file for SemiBold.
 * LudoTypography starts from the default Material3 Typography and replaces only the font family of
 * all fifteen styles.
 */
package ir.lanbemex.ludoempire.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import ir.lanbemex.ludoempire.R

/**
 * فونت سراسری اپ = **وزیرمتن** (Vazirmatn).
 * وزن‌ها از فایل‌های res/font می‌آیند: Regular=400، Medium=500، Bold=700.
 */
val Vazirmatn = FontFamily(
    Font(R.font.vazirmatn_regular, weight = FontWeight.Normal),
    Font(R.font.vazirmatn_medium, weight = FontWeight.Medium),
    Font(R.font.vazirmatn_medium, weight = FontWeight.SemiBold), // وزن مانندِ Medium (فایلی جدا ندارد)
    Font(R.font.vazirmatn_bold, weight = FontWeight.Bold),
)

/** پایهٔ تایپوگرافی Material3 اما همهٔ استایل‌ها روی وزیرمتن. */
val LudoTypography: Typography = Typography().run {
    // Local helper inside run, where the receiver is the default Typography. Copy keeps each
    // style's size, line height and weight and changes only fontFamily.
    fun withVazirmatn(style: TextStyle) = style.copy(fontFamily = Vazirmatn)
    // Every argument is named, so a style left out here would keep the default font.
    copy(
        displayLarge = withVazirmatn(displayLarge),
        displayMedium = withVazirmatn(displayMedium),
        displaySmall = withVazirmatn(displaySmall),
        headlineLarge = withVazirmatn(headlineLarge),
        headlineMedium = withVazirmatn(headlineMedium),
        headlineSmall = withVazirmatn(headlineSmall),
        titleLarge = withVazirmatn(titleLarge),
        titleMedium = withVazirmatn(titleMedium),
        titleSmall = withVazirmatn(titleSmall),
        bodyLarge = withVazirmatn(bodyLarge),
        bodyMedium = withVazirmatn(bodyMedium),
        bodySmall = withVazirmatn(bodySmall),
        labelLarge = withVazirmatn(labelLarge),
        labelMedium = withVazirmatn(labelMedium),
        labelSmall = withVazirmatn(labelSmall),
    )
}
