/*
 * Declares Retrofit endpoints for payments: three GETs read coin packages, supporters and donation
 * tiers, and four POSTs send request bodies to preview coupons, donate, and request or verify
 * purchases.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PaymentApi {

    /**
     * Every method is a suspend function, so calls must run from a coroutine.
     */
    @GET("payment/packages")
    suspend fun getPackages(): List<CoinPackageDto>

    @GET("payment/supporters")
    suspend fun getSupporters(): List<SupporterDto>

    @GET("payment/donation-tiers")
    suspend fun getDonationTiers(): DonationTiersDto

    @POST("payment/coupon/preview")
    suspend fun previewCoupon(@Body body: CouponPreviewRequest): CouponPreviewDto

    @POST("payment/donate")
    suspend fun donate(@Body body: DonateRequest): DonateResponse

    @POST("payment/request")
    suspend fun requestPurchase(@Body body: PurchaseRequest): PurchaseResponse

    @POST("payment/verify")
    suspend fun verifyPurchase(@Body body: VerifyPurchaseRequest): VerifyPurchaseResponse
}
