/*
 * Renders a scrollable settings page from the state flows of three view models: sound and display
 * switches, board theme radio rows, a language picker, installed and latest version info, an
 * optional support card and account actions. Each value is collected as Compose state, so the
 * screen recomposes whenever a flow emits, and user actions go back out through handlers built
 * from those view models or through the navigation lambdas. The only local state is two remembered
 * flags that open the language and logout dialogs. Those dialogs are declared after the main
 * column. SettingsGroup gives each section a titled card and SettingsToggle draws one labelled
 * switch row.
 */
package ir.lanbemex.ludoempire.ui.settings

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.BuildConfig
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.i18n.LocaleManager
import ir.lanbemex.ludoempire.ui.common.AppConfigViewModel
import ir.lanbemex.ludoempire.ui.game.BoardTheme
import ir.lanbemex.ludoempire.ui.game.BoardThemeViewModel

/**
 * صفحه‌ی تنظیمات:
 *  - گروه‌بندی تنظیمات (صدا/صفحه/زبان/درباره/اکانت) و زبان مستقل از سیستم.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit = SettingsScreenSettingsScreenClosure,
    onLoggedOut: () -> Unit = SettingsScreenSettingsScreenClosure2,
    onLogin: () -> Unit = SettingsScreenSettingsScreenClosure3,
    onUpgradeAccount: () -> Unit = SettingsScreenSettingsScreenClosure4,
    onOpenSupport: () -> Unit = SettingsScreenSettingsScreenClosure5,   // باز کردن صفحه‌ی حمایت
    onOpenAccountSecurity: () -> Unit = SettingsScreenSettingsScreenClosure6,
    viewModel: SettingsViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    themeViewModel: BoardThemeViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    appConfigViewModel: AppConfigViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // The context is used to read the saved locale and show the toast, and it is also passed to
    // the update and changelog button handlers.
    val ctx = LocalContext.current
    // The State holder is kept as well as its delegated value because the update and changelog
    // handlers receive appConfigState itself, so they can read the config at click time rather
    // than the value captured during this composition.
    val appConfigState = appConfigViewModel.config.collectAsState()
    val appConfig by appConfigState
    val sound by viewModel.soundEnabled.collectAsState()
    val vibration by viewModel.vibrationEnabled.collectAsState()
    val animation by viewModel.animationEnabled.collectAsState()
    val music by viewModel.musicEnabled.collectAsState()
    val boardTheme by themeViewModel.theme.collectAsState()
    val profile by viewModel.profile.collectAsState()
    // A null profile compares unequal to "GUEST", so until a profile arrives the screen takes the
    // signed-in branches, and the account line falls back to the "—" placeholder.
    val isGuest = profile?.authProvider == "GUEST"
    // Plain remember keeps these flags across recompositions but not across activity recreation,
    // so an open dialog closes after a configuration change.
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showLangDialog = remember { mutableStateOf(false) }

    // verticalScroll is applied before padding, so the 16dp inset is part of the scrolled content
    // rather than a fixed frame around it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("⬅️") }
            Spacer(Modifier.weight(1f))
        }
        Text(stringResource(R.string.settings_title), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(20.dp))

        // گروه صدا
        SettingsGroup(title = stringResource(R.string.settings_group_sound)) {
            // The switches are controlled. Each one shows the collected flag and only forwards the
            // requested Boolean to a handler built from viewModel, so the switch moves only once
            // the view model's flow emits the new value.
            SettingsToggle(
                title = stringResource(R.string.settings_music),
                subtitle = stringResource(R.string.settings_music_desc),
                checked = music,
                onCheckedChange = SettingsScreenSettingsScreenClosure7x2x1(viewModel),
            )
            SettingsToggle(
                title = stringResource(R.string.settings_sfx),
                subtitle = stringResource(R.string.settings_sfx_desc),
                checked = sound,
                onCheckedChange = SettingsScreenSettingsScreenClosure7x2x2(viewModel),
            )
            SettingsToggle(
                title = stringResource(R.string.settings_vibration),
                subtitle = stringResource(R.string.settings_vibration_desc),
                checked = vibration,
                onCheckedChange = SettingsScreenSettingsScreenClosure7x2x3(viewModel),
            )
            SettingsToggle(
                title = stringResource(R.string.settings_animation),
                subtitle = stringResource(R.string.settings_animation_desc),
                checked = animation,
                onCheckedChange = SettingsScreenSettingsScreenClosure7x2x4(viewModel),
            )
        }
        Spacer(Modifier.height(20.dp))

        // گروه ظاهر صفحه
        SettingsGroup(title = stringResource(R.string.settings_group_board)) {
            // entries yields every BoardTheme constant in declaration order, and a row's radio is
            // selected only when that constant equals the collected theme.
            BoardTheme.entries.forEach { theme ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = boardTheme == theme, onClick = SettingsScreenSettingsScreenClosure7x3x1x1x1(themeViewModel, theme))
                    Spacer(Modifier.width(6.dp))
                    Text(
                        when (theme) {
                            BoardTheme.CLASSIC -> stringResource(R.string.settings_board_classic)
                            BoardTheme.WOODEN -> stringResource(R.string.settings_board_wooden)
                        }
                    )
                }
            }
        }
        Spacer(Modifier.height(20.dp))

        // گروه زبان (مستقل از زبان سیستم).
        SettingsGroup(title = stringResource(R.string.settings_group_language)) {
            Text(
                stringResource(R.string.settings_language_desc),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(8.dp))
            // The label calls LocaleManager.getSaved on every recomposition, so it reflects
            // whatever code is currently saved rather than a remembered copy.
            OutlinedButton(onClick = SettingsScreenSettingsScreenClosure7x4x1x1(showLangDialog), modifier = Modifier.fillMaxWidth()) {
                Text(
                    "${stringResource(R.string.settings_language_choose)}: ${LocaleManager.displayName(LocaleManager.getSaved(ctx))}"
                )
            }
        }
        Spacer(Modifier.height(20.dp))

        // ── گروه «درباره / بروزرسانی» ──
        // نسخه‌ی نصب‌شده با آخرین نسخه‌ی اعلام‌شده در پیکربندی مقایسه می‌شود.
        SettingsGroup(title = stringResource(R.string.settings_group_about)) {
            // For example, a VERSION_NAME of "1.2.0" with VERSION_CODE 12 displays "1.2.0 (12)".
            val installed = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
            // Only a strictly greater advertised code counts. Installed 12 against a config value
            // of 12 or 11 gives false and shows the up-to-date label, while 13 shows the update
            // block.
            val updateAvailable = appConfig.latestVersionCode > BuildConfig.VERSION_CODE
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.settings_installed_version))
                    Text(installed, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                // This label and the update block below are mutually exclusive, since both depend
                // on the same updateAvailable flag.
                if (!updateAvailable) {
                    Text(
                        stringResource(R.string.settings_up_to_date),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            if (updateAvailable) {
                Spacer(Modifier.height(4.dp))
                // The label gets a leading space so it can follow text directly, for example
                // "1.3.0" becomes " (1.3.0)". A blank name passes an empty string into the format
                // argument.
                val label = if (appConfig.latestVersionName.isNotBlank()) " (${appConfig.latestVersionName})" else ""
                Text(
                    stringResource(R.string.settings_new_version_available, label),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Blank notes render nothing rather than an empty text line.
                if (appConfig.updateNotes.isNotBlank()) {
                    Text(appConfig.updateNotes, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(Modifier.height(6.dp))
                // The handler is built from the column scope, the config State and the context,
                // and nothing is passed from the click itself.
                Button(
                    onClick = SettingsScreenSettingsScreenClosure7x5x2(this, appConfigState, ctx),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(R.string.settings_get_update)) }
            }
            // The changelog button depends only on changelogUrl being non-blank, so it can appear
            // whether or not an update is available.
            if (appConfig.changelogUrl.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                TextButton(
                    onClick = SettingsScreenSettingsScreenClosure7x5x3(this, ctx, appConfigState),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(R.string.settings_view_changelog)) }
            }
        }

        // ── کارت حمایت از توسعه ──
        // فقط وقتی donationsEnabled در پیکربندی فعال باشد.
        if (appConfig.donationsEnabled) {
            // The card sits outside SettingsGroup, so it has no section header. Its own top spacer
            // and the spacer below keep the spacing even when donations are disabled and nothing
            // is drawn here.
            Spacer(Modifier.height(20.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(stringResource(R.string.settings_support_title), fontWeight = FontWeight.Bold)
                        Text(
                            stringResource(R.string.settings_support_desc),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Navigation to the support page is left entirely to the caller through
                    // onOpenSupport.
                    TextButton(onClick = onOpenSupport) { Text(stringResource(R.string.settings_support_action)) }
                }
            }
        }
        Spacer(Modifier.height(20.dp))

        // گروه اکانت
        SettingsGroup(title = stringResource(R.string.settings_group_account)) {
            // For a signed-in user with a null displayName, the "—" placeholder is passed into the
            // formatted string.
            Text(
                if (isGuest) stringResource(R.string.settings_account_guest)
                else stringResource(R.string.settings_account_logged_in, profile?.displayName ?: "—"),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(10.dp))
            // Guests get the upgrade and login buttons, and non-guests get the account security
            // button instead. Logout is shown in both cases.
            if (isGuest) {
                Text(
                    stringResource(R.string.settings_guest_note),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(10.dp))
                Button(onClick = onUpgradeAccount, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.settings_upgrade))
                }
                Spacer(Modifier.height(6.dp))
                OutlinedButton(onClick = onLogin, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.settings_have_account))
                }
                Spacer(Modifier.height(6.dp))
            }
            // ورود به صفحه‌ی مدیریت امنیت/حساب، فقط برای کاربر غیرمهمان.
            if (!isGuest) {
                TextButton(onClick = onOpenAccountSecurity, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.settings_change_password))
                }
            }
            // This only raises the confirmation flag. Logging out happens in the dialog's confirm
            // handler further down.
            TextButton(onClick = SettingsScreenSettingsScreenClosure7x7x1x1(showLogoutDialog), modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.settings_logout))
            }
        }
        Spacer(Modifier.height(28.dp))
        // The note is outside every group, so it shows regardless of login state or config.
        Text(
            stringResource(R.string.settings_device_only),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(24.dp))
    }

    // انتخاب زبان.
    if (showLangDialog.value) {
        // Tapping outside the dialog or pressing back clears the flag, and that removes the dialog
        // on the next recomposition.
        AlertDialog(
            onDismissRequest = { showLangDialog.value = false },
            title = { Text(stringResource(R.string.settings_language_choose)) },
            text = {
                Column {
                    // The current code is read once each time this content composes and is reused
                    // for both the radio selection and the change check in each row's click.
                    val current = LocaleManager.getSaved(ctx)
                    LocaleManager.SUPPORTED.forEach { code ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Tapping the language already in use skips the toast, but the
                                    // handler below still runs with the same code and current
                                    // values.
                                    if (code != current) {
                                        Toast.makeText(ctx, ctx.getString(R.string.settings_language_restart_hint), Toast.LENGTH_SHORT).show()
                                    }
                                    // Activity بازنشانی می‌شود تا متن‌ها با زبان جدید عوض شوند.
                                    SettingsScreenSettingsScreenClosure10x1x1x1(code, current, ctx, showLangDialog)()
                                }
                                .padding(vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // With onClick null the radio is display-only, so the whole row, made
                            // clickable above, is the single tap target and a tap is not handled
                            // twice.
                            RadioButton(selected = code == current, onClick = null)
                            Spacer(Modifier.width(8.dp))
                            // Each supported code is shown through LocaleManager.displayName, the
                            // same function used for the button label, so both read alike.
                            Text(LocaleManager.displayName(code))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = SettingsScreenSettingsScreenClosure9x1x1(showLangDialog)) {
                    Text(stringResource(R.string.common_ok))
                }
            },
        )
    }

    // The dialog text depends on isGuest, so a guest sees a different confirmation message from a
    // signed-in user.
    if (showLogoutDialog.value) {
        // The confirm handler receives the view model, the onLoggedOut callback and the flag,
        // while dismissing or cancelling only clears the flag.
        AlertDialog(
            onDismissRequest = { showLogoutDialog.value = false },
            title = { Text(stringResource(R.string.settings_logout_confirm_title)) },
            text = {
                Text(
                    if (isGuest) stringResource(R.string.settings_logout_confirm_guest)
                    else stringResource(R.string.settings_logout_confirm)
                )
            },
            confirmButton = {
                TextButton(onClick = SettingsScreenSettingsScreenClosure12x1(viewModel, onLoggedOut, showLogoutDialog)) { Text(stringResource(R.string.settings_logout)) }
            },
            dismissButton = {
                TextButton(onClick = SettingsScreenSettingsScreenClosure13x1x1(showLogoutDialog)) { Text(stringResource(R.string.common_cancel)) }
            },
        )
    }
}

/**
 * Draws the header text outside the card and the content inside a padded column. Because content
 * has ColumnScope as its receiver, children stack vertically and can use column modifiers such as
 * weight or align.
 */
@Composable
private fun SettingsGroup(title: String, content: @Composable ColumnScope.() -> Unit) {
    Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
            content()
        }
    }
}

/**
 * Holds no state of its own: it shows checked as given and reports the requested value through
 * onCheckedChange, leaving the caller to store it. The text column takes weight(1f), so long
 * subtitles wrap within the remaining width instead of pushing the switch off the row.
 */
@Composable
private fun SettingsToggle(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
