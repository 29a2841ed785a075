// Stand-in for the Ludo Empire game server's payments, for tests and local runs. Every payment stays unpaid
// unless a test's own call markPaid(authority) marks it paid; only then does payment/verify grant anything.
package ir.lanbemex.ludoempire.stub

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto
import ir.lanbemex.ludoempire.data.remote.CouponPreviewDto
import ir.lanbemex.ludoempire.data.remote.DonateResponse
import ir.lanbemex.ludoempire.data.remote.DonationTiersDto
import ir.lanbemex.ludoempire.data.remote.PurchaseResponse
import ir.lanbemex.ludoempire.data.remote.SupporterDto
import ir.lanbemex.ludoempire.data.remote.VerifyPurchaseResponse
import okhttp3.mockwebserver.MockResponse

internal class Payment(val authority: String, val userId: String, val amountRial: Int, val coins: Int,
                       val donation: Boolean, var paid: Boolean = false, var processed: Boolean = false)

/** A coupon: [discountPercent] off the price and [bonusCoins] on top. */
class Coupon(val code: String, val label: String, val discountPercent: Int, val bonusCoins: Int)

internal val PACKAGES = listOf(
    CoinPackageDto("coins_100", 200_000, 100, "۱۰۰ سکه"),
    CoinPackageDto("coins_500", 800_000, 500, "۵۰۰ سکه"),
    CoinPackageDto("coins_1200", 1_500_000, 1200, "۱۲۰۰ سکه"),
)
internal val DONATION_TIERS = listOf(
    CoinPackageDto("tier_bronze", 500_000, 0, "حامی برنزی"),
    CoinPackageDto("tier_silver", 2_000_000, 0, "حامی نقره‌ای"),
    CoinPackageDto("tier_gold", 5_000_000, 0, "حامی طلایی"),
)
private const val DONATION_MIN = 100_000
private const val DONATION_MAX = 100_000_000

private fun supporterTier(rial: Int) = DONATION_TIERS.last { rial >= it.amountRial || it === DONATION_TIERS[0] }
    .id.removePrefix("tier_").uppercase()

private fun StubBackend.newPayment(userId: String, amountRial: Int, coins: Int, donation: Boolean): String {
    val authority = "A%035d".format(nextId("").toLong())
    payments[authority] = Payment(authority, userId, amountRial, coins, donation)
    return "${url}pay/StartPay/$authority"
}

private fun StubBackend.coupon(packageId: String?, code: String?): Pair<CoinPackageDto, Coupon?> {
    val pkg = PACKAGES.firstOrNull { it.id == packageId } ?: fail(404, "بسته پیدا نشد")
    if (code.isNullOrBlank()) return pkg to null
    return pkg to (coupons[code.trim().uppercase()] ?: fail(400, "کد تخفیف معتبر نیست"))
}

internal fun StubBackend.paymentRoute(r: Req): Any? = when ("${r.method} ${r.path}") {
    "GET payment/packages" -> PACKAGES
    "GET payment/donation-tiers" -> DonationTiersDto(DONATION_TIERS, DONATION_MIN, DONATION_MAX)
    "GET payment/supporters" -> users.values.filter { it.donatedRial > 0 }.sortedByDescending { it.donatedRial }
        .map { SupporterDto(it.id, it.displayName, it.avatarUrl, supporterTier(it.donatedRial)) }
    "POST payment/coupon/preview" -> {
        me(r)
        val (pkg, c) = coupon(r.s("packageId"), r.s("code"))
        if (c == null) fail(400, "کد تخفیف معتبر نیست")
        val discount = pkg.amountRial * c.discountPercent / 100
        CouponPreviewDto(c.code, c.label, pkg.amountRial, pkg.amountRial - discount, discount, c.bonusCoins, pkg.coinAmount + c.bonusCoins)
    }
    "POST payment/request" -> {
        val u = me(r)
        val (pkg, c) = coupon(r.s("packageId"), r.s("couponCode"))
        val discount = pkg.amountRial * (c?.discountPercent ?: 0) / 100
        val amount = pkg.amountRial - discount
        PurchaseResponse(newPayment(u.id, amount, pkg.coinAmount + (c?.bonusCoins ?: 0), false), amount, discount)
    }
    "POST payment/donate" -> {
        val u = me(r)
        val amount = r.s("tierId")?.let { id -> DONATION_TIERS.firstOrNull { it.id == id }?.amountRial ?: fail(404, "سطح حمایت پیدا نشد") }
            ?: r.i("amountRial") ?: fail(400, "مبلغ را وارد کنید")
        if (amount !in DONATION_MIN..DONATION_MAX) fail(400, "مبلغ حمایت باید بین ${DONATION_MIN / 10} و ${DONATION_MAX / 10} تومان باشد")
        DonateResponse(newPayment(u.id, amount, 0, true), amount)
    }
    "POST payment/verify" -> {
        val u = me(r)
        val p = payments[r.s("authority")]?.takeIf { it.userId == u.id } ?: fail(404, "پرداخت پیدا نشد")
        when {
            !p.paid -> VerifyPurchaseResponse(false, false)
            p.processed -> VerifyPurchaseResponse(true, true)
            else -> {
                p.processed = true
                if (p.donation) u.donatedRial += p.amountRial else u.coins += p.coins
                VerifyPurchaseResponse(true, false)
            }
        }
    }
    else -> if (r.method == "GET" && r.path.startsWith("pay/StartPay/")) {
        val authority = r.path.substringAfterLast('/')
        payments[authority] ?: fail(404, "پرداخت پیدا نشد")
        MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
            "<html dir=\"rtl\"><body><p>درگاه پرداخت آزمایشی (جایگزین سرور بازی؛ پرداختی انجام نمی‌شود)</p>" +
                "<a href=\"ludoapp://payment-callback?Authority=$authority&amp;Status=NOK\">بازگشت به بازی</a></body></html>")
    } else Miss
}
