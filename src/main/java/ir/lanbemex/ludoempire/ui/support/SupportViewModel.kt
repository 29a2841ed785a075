/*
 * Keeps the support screen's state in one StateFlow that the screen observes, and starts loading
 * donation tiers and supporters as soon as it is created. A tier or custom donation asks the
 * payment repository for a payment URL and stores it in the state. The screen should call
 * consumePaymentUrl once it has used that URL, so the same URL is not handled again.
 */
package ir.lanbemex.ludoempire.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.PaymentRepository
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SupportViewModel(
    private val paymentRepository: PaymentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SupportUiState())
    val uiState: StateFlow<SupportUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // A failure to fetch tiers becomes null, which sets the error and leaves the tier
            // fields empty or zero. A failure to fetch supporters only gives an empty list, so one
            // call failing does not hide the other's data.
            val dto = runCatching { paymentRepository.getDonationTiers() }.getOrNull()
            val supporters = runCatching { paymentRepository.getSupporters() }
                .getOrElse { emptyList() }
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                tiers = dto?.tiers ?: emptyList(),
                minRial = dto?.minRial ?: 0,
                maxRial = dto?.maxRial ?: 0,
                supporters = supporters,
                errorMessage = if (dto == null) "دریافت اطلاعات حمایت ناموفق بود" else null,
            )
        }
    }

    fun onCustomAmountChange(value: String) {
        // Only digits are kept, so "1,500" is stored as "1500".
        val digits = value.filter { it.isDigit() }
        _uiState.value = _uiState.value.copy(customAmountToman = digits)
    }

    fun donateTier(tierId: String) {
        startDonation(tierId = tierId)
    }

    fun donateCustom() {
        val amount = _uiState.value.customAmountToman.toIntOrNull()
        if (amount == null || amount <= 0) {
            _uiState.value = _uiState.value.copy(errorMessage = "مبلغ را وارد کنید")
            return
        }
        // The custom amount is entered in toman and sent in rial, so 1500 toman becomes 15000
        // rial.
        startDonation(amountRial = amount * 10)
    }

    private fun startDonation(tierId: String? = null, amountRial: Int? = null) {
        viewModelScope.launch {
            val result = runCatching { paymentRepository.donate(tierId, amountRial) }
            // A successful call also clears any earlier error message.
            result.onSuccess { url ->
                _uiState.value = _uiState.value.copy(paymentUrl = url, errorMessage = null)
            }
            result.exceptionOrNull()?.let { e ->
                _uiState.value = _uiState.value.copy(
                    errorMessage = e.serverMessageOr("شروع پرداخت ناموفق بود"),
                )
            }
        }
    }

    fun consumePaymentUrl() {
        _uiState.value = _uiState.value.copy(paymentUrl = null)
    }
}
