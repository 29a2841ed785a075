/*
 * Wraps PaymentApi for coin packages, coupon previews, purchases, purchase verification, donation
 * tiers and supporters. requestPurchase and donate return only the payment URL from the response.
 * verifyPurchase then checks the purchase by its authority string.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto
import ir.lanbemex.ludoempire.data.remote.CouponPreviewDto
import ir.lanbemex.ludoempire.data.remote.CouponPreviewRequest
import ir.lanbemex.ludoempire.data.remote.DonateRequest
import ir.lanbemex.ludoempire.data.remote.DonationTiersDto
import ir.lanbemex.ludoempire.data.remote.PaymentApi
import ir.lanbemex.ludoempire.data.remote.PurchaseRequest
import ir.lanbemex.ludoempire.data.remote.SupporterDto
import ir.lanbemex.ludoempire.data.remote.VerifyPurchaseRequest
import ir.lanbemex.ludoempire.data.remote.VerifyPurchaseResponse

class PaymentRepository(
    private val paymentApi: PaymentApi,
) {
    suspend fun getPackages(): List<CoinPackageDto> = paymentApi.getPackages()

    suspend fun requestPurchase(
        packageId: String,
        couponCode: String? = null,
    ): String {
        // A blank coupon such as "  " becomes null, so the request carries no coupon at all.
        val code = couponCode?.takeIf { it.isNotBlank() }
        val response =
            paymentApi.requestPurchase(
                PurchaseRequest(packageId = packageId, couponCode = code),
            )
        return response.paymentUrl
    }

    suspend fun verifyPurchase(authority: String): VerifyPurchaseResponse =
        paymentApi.verifyPurchase(VerifyPurchaseRequest(authority = authority))

    /**
     * Trims and upper-cases the code before sending, so " save10 " is previewed as "SAVE10".
     * requestPurchase only drops blank codes and sends others as typed.
     */
    suspend fun previewCoupon(
        packageId: String,
        code: String,
    ): CouponPreviewDto =
        paymentApi.previewCoupon(
            CouponPreviewRequest(packageId = packageId, code = code.trim().uppercase()),
        )

    // Donate / supporters.
    suspend fun getDonationTiers(): DonationTiersDto = paymentApi.getDonationTiers()

    /**
     * tierId and amountRial both default to null and go into the DonateRequest as given; only the
     * response's payment URL is returned.
     */
    suspend fun donate(
        tierId: String? = null,
        amountRial: Int? = null,
    ): String {
        val response = paymentApi.donate(DonateRequest(tierId = tierId, amountRial = amountRial))
        return response.paymentUrl
    }

    suspend fun getSupporters(): List<SupporterDto> = paymentApi.getSupporters()
}
