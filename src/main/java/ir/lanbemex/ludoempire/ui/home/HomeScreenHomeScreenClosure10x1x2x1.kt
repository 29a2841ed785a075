/*
 * When invoked, launches the system photo picker limited to images only; the chosen Uri, or null
 * if the user cancels, is delivered to the callback registered with the launcher, not returned
 * here.
 */
package ir.lanbemex.ludoempire.ui.home

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class HomeScreenHomeScreenClosure10x1x2x1(private val photoPickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) : () -> Unit {
    override operator fun invoke() {
        photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
