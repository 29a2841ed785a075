/*
 * Turns the image behind a content URI into JPEG bytes whose longer side is at most MAX_SIDE px.
 * The stream is opened twice: first only to read the size, then to decode a power-of-two
 * subsample, which is finally scaled exactly to the limit.
 */
package ir.lanbemex.ludoempire.data.local

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/** Shrinks a picked image to at most [MAX_SIDE] px and encodes it as JPEG for upload. */
object AvatarDownscaler {
    private const val MAX_SIDE = 512

    suspend fun downscaleToJpeg(context: Context, uri: Uri): ByteArray? = withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // A URI that cannot be opened gives null instead of throwing.
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds); true } ?: return@withContext null
        var sample = 1
        // Picks the largest power of two that keeps the longer side at or above MAX_SIDE. For
        // 3000×2000: 3000/2=1500 gives 2, 3000/4=750 gives 4, and 3000/8=375 stops the loop, so
        // sample is 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val decoded = resolver.openInputStream(uri)?.use {
            // The decode result is also null if the data is not an image, and the elvis then
            // returns null.
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return@withContext null
        // Continuing the example, 750×500 gives a scale of 512/750, so the result is 512×341.
        // Smaller images are kept at their own size.
        val scale = MAX_SIDE.toFloat() / maxOf(decoded.width, decoded.height)
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else decoded
        ByteArrayOutputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            out.toByteArray()
        }
    }
}
