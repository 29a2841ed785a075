/*
 * Retrofit interface posting a CreateBugReportRequest and returning a BugReportCreatedDto.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.Body
import retrofit2.http.POST

interface BugReportApi {
    @POST("bug-report")
    suspend fun submit(@Body body: CreateBugReportRequest): BugReportCreatedDto
}
