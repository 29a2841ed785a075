package ir.lanbemex.ludoempire.data.local

import android.content.Context
import kotlinx.coroutines.flow.Flow

/** The chosen board theme's name. */
class BoardThemeStore(context: Context) {
    /**
     * Kept in its own preferences file. The value is null until a theme is first saved.
     */
    private val name = context.getSharedPreferences("ludo_board_theme", Context.MODE_PRIVATE).stringState("theme")

    val themeNameFlow: Flow<String?> = name.flow

    suspend fun saveTheme(value: String) = name.set(value)
}
