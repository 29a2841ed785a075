/*
 * Saves clan settings by reading the description, announcement and approval states, passing them
 * to updateProfile, then clearing the settings flag.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure19x1(
    private val viewModel: ClanViewModel,
    private val desc: MutableState<String>,
    private val announce: MutableState<String>,
    private val approval: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The approval flag becomes a mode string: true sends "APPROVAL" and false sends "OPEN".
        viewModel.updateProfile(readDesc(desc), readAnnounce(announce), if (readApproval(approval)) "APPROVAL" else "OPEN")
        setShowSettings(showSettings, false)
    }
}
