/*
 * Builds a suspend block that fetches an avatar bitmap through RemoteAvatarCache's client;
 * exceptions, non-success responses and missing bodies all yield null instead of throwing.
 */
package ir.lanbemex.ludoempire.ui.common

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request

// Downloads the avatar and stores it in the cache when decoding succeeds.
internal fun PlayerCardRememberLocalAvatarBitmapStateClosure1x1x1(
    avatarUri: String,
): suspend CoroutineScope.() -> ImageBitmap? = {
        runCatching {
            val request = Request.Builder().url(avatarUri).build()
            // Synchronous call; use closes the response whichever branch returns.
            RemoteAvatarCache.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val bytes = response.body?.bytes() ?: return@use null
                // Undecodable bytes give null, so nothing is cached.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
            }
        }.getOrNull()?.also { bitmap ->
            RemoteAvatarCache.bitmaps.put(avatarUri, bitmap)
        }
}
