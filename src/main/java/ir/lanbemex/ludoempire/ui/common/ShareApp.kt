package ir.lanbemex.ludoempire.ui.common

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Sends the game to a friend: the installed APK itself, or a link to download it. */
object ShareApp {

    /** Copies the installed APK into the cache (shared through FileProvider, R.xml.file_paths) and sends it. */
    fun shareApk(context: Context): Result<Unit> = runCatching {
        val apk = File(context.cacheDir, "apk/ludo-empire.apk")
        apk.parentFile?.mkdirs()
        File(context.applicationInfo.sourceDir).copyTo(apk, overwrite = true)
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, "ارسال فایل بازی").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun shareStoreLink(context: Context): Result<Unit> = runCatching {
        val link = "https://play.google.com/store/apps/details?id=${context.packageName}"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "بیا با من منچ بازی کن! بازی را از اینجا نصب کن:\n$link")
        }
        context.startActivity(Intent.createChooser(send, "ارسال لینک دانلود").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
