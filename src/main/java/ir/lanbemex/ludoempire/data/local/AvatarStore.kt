package ir.lanbemex.ludoempire.data.local

import android.content.Context
import kotlinx.coroutines.flow.Flow

/** The avatar shown for the player: a local content URI or the uploaded image's URL. */
class AvatarStore(context: Context) {
    private val uri = context.getSharedPreferences("ludo_avatar", Context.MODE_PRIVATE).stringState("avatar_uri")

    val avatarUriFlow: Flow<String?> = uri.flow

    suspend fun saveAvatarUri(value: String) = uri.set(value)
}
