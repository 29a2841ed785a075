/*
 * Holds one developer link: platform, url and an optional iconName.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class DeveloperLinkDto(
    val platform: String,
    val url: String,
    val iconName: String? = null,
)
