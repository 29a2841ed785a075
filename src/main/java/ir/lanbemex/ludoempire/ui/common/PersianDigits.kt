/*
 * Rewrites ASCII digits as Persian digits for display, for strings and integers alike.
 */
package ir.lanbemex.ludoempire.ui.common

private val persianDigitsMap = mapOf(
    '0' to '۰', '1' to '۱', '2' to '۲', '3' to '۳', '4' to '۴',
    '5' to '۵', '6' to '۶', '7' to '۷', '8' to '۸', '9' to '۹',
)

/**
 * Non-digits pass unchanged, e.g. "-12" becomes "-۱۲".
 */
fun String.toPersianDigits(): String = map { persianDigitsMap[it] ?: it }.joinToString("")
fun Int.toPersianDigits(): String = toString().toPersianDigits()
