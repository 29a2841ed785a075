package ir.lanbemex.ludoempire.data.local

import android.content.Context
import kotlinx.coroutines.flow.Flow

/** The chosen token skin's name. */
class TokenSkinStore(context: Context) {
    /**
     * Kept in its own preferences file. The value is null until a skin is first saved.
     */
    private val name = context.getSharedPreferences("ludo_token_skin", Context.MODE_PRIVATE).stringState("skin")

    val skinNameFlow: Flow<String?> = name.flow

    suspend fun saveSkin(value: String) = name.set(value)
}
