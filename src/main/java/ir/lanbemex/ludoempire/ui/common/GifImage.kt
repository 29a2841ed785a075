/*
 * Resolves a raw resource by its name, decodes it with the platform Movie class, and shows the
 * emoji as text when the resource is missing or has no usable duration or size. Otherwise a frame
 * loop writes elapsed milliseconds into state, and the Canvas reads that state to seek and draw
 * the frame, so each new value triggers a redraw.
 */
package ir.lanbemex.ludoempire.ui.common

import android.graphics.Movie
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

/**
 * Plays an animated GIF shipped in res/raw (no extra library — uses the platform
 * android.graphics.Movie). Falls back to a static emoji if the resource is missing
 * or can't be decoded.
 */
@Composable
fun GifOrEmoji(
    rawResName: String,
    emoji: String,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val resId = remember(rawResName) {
        // getIdentifier returns 0 when nothing matches, which the next block treats as no movie.
        context.resources.getIdentifier(rawResName, "raw", context.packageName)
    }
    val movie = remember(resId) {
        if (resId == 0) null
        else runCatching { context.resources.openRawResource(resId).use { Movie.decodeStream(it) } }.getOrNull()
    }

    // A zero duration must be excluded here, because the modulo in the frame loop would throw on
    // it.
    if (movie == null || movie.duration() <= 0 || movie.width() <= 0 || movie.height() <= 0) {
        // The text size is half the box size, so 48.dp gives 24.sp.
        Text(emoji, fontSize = (size.value * 0.5f).sp, modifier = modifier)
        return
    }

    val timeMs = remember(resId) { mutableStateOf(0) }
    LaunchedEffect(resId) {
        // The origin is taken from the first frame, so playback starts at time zero.
        var origin = -1L
        while (true) {
            withFrameMillis { frameMs ->
                if (origin < 0) origin = frameMs
                // Elapsed time wraps into one loop, so 2500 ms elapsed with a 1000 ms duration
                // gives 500.
                timeMs.value = ((frameMs - origin) % movie.duration()).toInt()
            }
        }
    }

    Canvas(modifier.size(size)) {
        movie.setTime(timeMs.value)
        // Using the smaller ratio keeps the aspect ratio, so a 200x100 canvas with a 100x100 GIF
        // scales by 1.
        val scale = minOf(this.size.width / movie.width(), this.size.height / movie.height())
        drawContext.canvas.nativeCanvas.apply {
            // Saving and restoring keeps the scale from affecting later drawing on the same
            // canvas.
            save()
            scale(scale, scale)
            movie.draw(this, 0f, 0f)
            restore()
        }
    }
}
