package ir.lanbemex.ludoempire.i18n

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

/**
 * مدیریت زبان اپ برای بیش از یک زبان و همچنین راست‌چین برای فارسی و عربی.
 * زبان با Locale.setDefault + createConfigurationContext برنامه‌ای اعمال می‌شود.
 */
object LocaleManager {

    /** کدهای زبان پشتیبانی‌شده. "" یعنی زبان گوشی. */
    val SUPPORTED = listOf("", "fa", "en", "ar", "ru", "hi", "zh")

    /** زبان‌های راست‌چین. */
    private val RTL_LANGS = setOf("fa", "ar")

    fun displayName(code: String): String = when (code) {
        ""      -> "زبانِ گوشی / System"
        "fa"    -> "فارسی"
        "en"    -> "English"
        "ar"    -> "العربية"
        "ru"    -> "Русский"
        "hi"    -> "हिन्दी"
        "zh"    -> "中文"
        else    -> code
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("ludo_locale", Context.MODE_PRIVATE)

    fun getSaved(context: Context): String =
        prefs(context).getString("app_lang", "") ?: ""

    fun save(context: Context, code: String) {
        prefs(context).edit().putString("app_lang", code).apply()
    }

    /** آیا زبان فعلی راست‌چین است؟ (فارسی و عربی). */
    fun isRtl(context: Context): Boolean {
        val saved = getSaved(context)
        val effective = if (saved.isEmpty()) {
            context.resources.configuration.locales[0].language
        } else saved
        return effective in RTL_LANGS
    }

    fun wrap(base: Context): Context {
        val saved = getSaved(base)
        if (saved.isEmpty()) return base
        val locale = Locale.forLanguageTag(saved)
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        // جهت چینش (راست‌چین/چپ‌چین) از روی زبان تعیین می‌شود.
        config.setLayoutDirection(locale)
        return base.createConfigurationContext(config)
    }
}
