/*
 * Shares one bitmap cache and one HTTP client across the process for loading remote avatars.
 */
package ir.lanbemex.ludoempire.ui.common

import android.util.LruCache

import androidx.compose.ui.graphics.ImageBitmap

import okhttp3.OkHttpClient

internal object RemoteAvatarCache {
    // Bounded LRU of decoded bitmaps.
    val bitmaps = LruCache<String, ImageBitmap>(50)
    /**
     * One shared client lets every avatar request reuse the same connection pool.
     */
    val client = OkHttpClient()
}
