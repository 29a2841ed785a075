package ir.lanbemex.ludoempire.ui.multiplayer

import android.util.Log
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * جمع‌کنندهٔ رویدادهای سرور — یک پیام نامعتبر جلسه را قطع نمی‌کند،
 * فقط خطا نمایش داده و لاگ می‌شود.
 */
internal class OnlineGameViewModelClosure2x1(
    private val scope: CoroutineScope,
    private val viewModel: OnlineGameViewModel,
) : FlowCollector<JsonObject> {
    override suspend fun emit(value: JsonObject) {
        // Catching here keeps collection going after a bad event, since an exception escaping emit
        // would end the collect.
        try {
            viewModel.handleEvent(value)
        } catch (e: Throwable) {
            // Only errorMessage changes; the rest of the UI state stays as it was.
            viewModel._uiState.value = viewModel._uiState.value.copy(
                errorMessage = "پیام نامعتبر از سرور نادیده گرفته شد",
            )
            Log.w("OnlineGameViewModel", "رویداد نامعتبر رد شد", e)
        }
    }
}
