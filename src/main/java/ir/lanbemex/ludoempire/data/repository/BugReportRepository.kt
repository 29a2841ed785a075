package ir.lanbemex.ludoempire.data.repository

import android.os.Build

import ir.lanbemex.ludoempire.data.remote.BugReportApi
import ir.lanbemex.ludoempire.data.remote.CreateBugReportRequest

class BugReportRepository(
    private val api: BugReportApi
) {

    suspend fun submit(message: String) {
        api.submit(
            CreateBugReportRequest(
                message = message,
                appVersion = "1.0.5",
                deviceInfo = "Android ${Build.VERSION.RELEASE} / ${Build.MANUFACTURER} ${Build.MODEL}"
            )
        )
    }
}
