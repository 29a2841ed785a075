/*
 * Sends a bug report message tagged with the app version name and a device string built from the
 * Android release, manufacturer and model.
 */
package ir.lanbemex.ludoempire.data.repository

import android.os.Build

import ir.lanbemex.ludoempire.BuildConfig
import ir.lanbemex.ludoempire.data.remote.BugReportApi
import ir.lanbemex.ludoempire.data.remote.CreateBugReportRequest

class BugReportRepository(
    private val api: BugReportApi
) {

    /**
     * Nothing here catches errors from the API call, so they reach the caller.
     */
    suspend fun submit(message: String) {
        api.submit(
            CreateBugReportRequest(
                message = message,
                appVersion = BuildConfig.VERSION_NAME,
                deviceInfo = "Android ${Build.VERSION.RELEASE} / ${Build.MANUFACTURER} ${Build.MODEL}"
            )
        )
    }
}
