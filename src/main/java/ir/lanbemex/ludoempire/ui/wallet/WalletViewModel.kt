/*
 * Keeps the wallet screen's state in one StateFlow and changes it from coroutines that call the
 * payment repository. These coroutines load packages, check a coupon against a package, start a
 * purchase that returns a payment URL, and verify a returned authority. Each update copies the
 * current state, so a field set by one action stays until another action replaces or clears it. A
 * coupon is sent with a purchase only if it was applied to that same package beforehand.
 */
package ir.lanbemex.ludoempire.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.PaymentRepository
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WalletViewModel(
    private val paymentRepository: PaymentRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * The screen observes only the read-only uiState, and all writes go through this private flow.
     */
    private val _uiState = MutableStateFlow(WalletUiState())
    val uiState: StateFlow<WalletUiState> = _uiState.asStateFlow()

    fun loadPackages() {
        viewModelScope.launch {
            // The previous error is cleared before the request, so a stale message is not shown
            // while loading.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            val res = runCatching { paymentRepository.getPackages() }
            res.onSuccess { pkgs ->
                _uiState.value = _uiState.value.copy(packages = pkgs, isLoading = false)
            }
            res.onFailure {
                // On failure only the error and the loading flag change, and any package list
                // loaded earlier is kept.
                _uiState.value = _uiState.value.copy(errorMessage = "خطا در دریافت بسته‌ها", isLoading = false)
            }
        }
    }

    /**
     * The coupon is read before launching, so it reflects the state at call time. A coupon applied
     * to package A gives null when buying package B.
     */
    fun purchase(packageId: String) {
        // اگر کاربر کدتخفیف تأیید شده را برای همین بسته اعمال کرده باشد، ارسال می‌شود.
        val couponCode = _uiState.value.appliedCoupon
            ?.takeIf { _uiState.value.couponPackageId == packageId }
            ?.code
        viewModelScope.launch {
            val res = runCatching { paymentRepository.requestPurchase(packageId, couponCode) }
            res.onSuccess { paymentUrl ->
                _uiState.value = _uiState.value.copy(
                    paymentUrl = paymentUrl
                )
            }
            res.onFailure { throwable ->
                _uiState.value = _uiState.value.copy(
                    errorMessage = throwable.serverMessageOr("خطا در شروع پرداخت")
                )
            }
        }
    }

    fun onCouponInputChange(value: String) {
        // Editing the input clears only the coupon error. An already applied coupon stays until it
        // is cleared or replaced.
        _uiState.value = _uiState.value.copy(couponInput = value, couponError = null)
    }

    fun applyCoupon(packageId: String) {
        val code = _uiState.value.couponInput.trim()
        // Empty or whitespace-only input sends no request and leaves the state unchanged.
        if (code.isBlank()) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCheckingCoupon = true, couponError = null)
            val res = runCatching { paymentRepository.previewCoupon(packageId, code) }
            res.onSuccess { preview ->
                _uiState.value = _uiState.value.copy(
                    isCheckingCoupon = false,
                    appliedCoupon = preview,
                    couponError = null,
                    couponPackageId = packageId,
                )
            }
            // A rejected code also drops any coupon applied earlier, so the next purchase sends no
            // code.
            res.onFailure { t ->
                _uiState.value = _uiState.value.copy(
                    isCheckingCoupon = false,
                    couponError = t.serverMessageOr("کد تخفیف معتبر نیست"),
                    appliedCoupon = null,
                    couponPackageId = null,
                )
            }
        }
    }

    fun clearCoupon() {
        _uiState.value = _uiState.value.copy(
            couponInput = "",
            appliedCoupon = null,
            couponPackageId = null,
            couponError = null,
        )
    }

    fun verifyPurchase(authority: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isVerifying = true, errorMessage = null)
            val res = runCatching { paymentRepository.verifyPurchase(authority) }
            res.onSuccess { response ->
                val message = if (response.success) {
                    if (response.alreadyProcessed) "این پرداخت قبلاً تایید شده بود"
                    else "پرداخت با موفقیت تایید شد! سکه به حسابتان اضافه شد"
                } else null
                _uiState.value = _uiState.value.copy(
                    isVerifying = false,
                    verifiedSuccessMessage = message,
                    errorMessage = if (!response.success) "تایید پرداخت ناموفق بود" else null
                )
                // The profile is refreshed only after a successful verification. runCatching
                // discards any refresh failure, so the success message still shows.
                if (response.success) {
                    runCatching { authRepository.refreshProfile() }
                }
            }
            res.onFailure {
                _uiState.value = _uiState.value.copy(isVerifying = false, errorMessage = "تایید پرداخت ناموفق بود")
            }
        }
    }

    /**
     * The screen calls this after showing the message, so it is not shown again on the next state
     * emission.
     */
    fun clearVerifiedMessage() {
        _uiState.value = _uiState.value.copy(verifiedSuccessMessage = null)
    }
}
