package ir.lanbemex.ludoempire.ui.common

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.lanbemex.ludoempire.data.local.AvatarDownscaler
import ir.lanbemex.ludoempire.data.local.AvatarStore
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.di.AppContainer

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AvatarViewModel(
    private val avatarStore: AvatarStore,
    private val authRepository: AuthRepository,
) : ViewModel() {
    /**
     * Collected eagerly from construction, so the stored avatar is ready before any screen
     * subscribes; null until the store first emits.
     */
    val avatarUri: StateFlow<String?> =
        avatarStore.avatarUriFlow.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()
    private val _uploadError = MutableStateFlow<String?>(null)
    val uploadError: StateFlow<String?> = _uploadError.asStateFlow()

    /** Clears the upload failure notice. */
    fun consumeUploadError() { _uploadError.value = null }

    fun setLocalPreview(uri: String) {
        viewModelScope.launch { avatarStore.saveAvatarUri(uri) }
    }

    /**
     * Shows a local preview and uploads the image to the server. On a successful
     * upload the server URL (made absolute) becomes the avatar.
     */
    fun pickAndUpload(context: Context, uri: Uri) {
        // Immediate local preview
        setLocalPreview(uri.toString())
        viewModelScope.launch {
            _isUploading.value = true
            // Downscale to JPEG before uploading.
            runCatching {
                // A null result is turned into an error here so it takes the same failure path as
                // a failed upload.
                val bytes = AvatarDownscaler.downscaleToJpeg(context, uri)
                    ?: error("عکس خوانده نشد")
                authRepository.uploadAvatar(bytes)
            }.onSuccess { url ->
                // Convert a server-relative path to an absolute URL.
                avatarStore.saveAvatarUri(AppContainer.absoluteUrl(url))
            }.onFailure {
                // On failure the local preview stays as the saved avatar; only this notice reports
                // the problem.
                _uploadError.value = "آپلود عکس پروفایل ناموفق بود - اتصال اینترنت را بررسی کنید"
            }
            // Reached after both success and failure, so the flag is cleared either way.
            _isUploading.value = false
        }
    }
}
