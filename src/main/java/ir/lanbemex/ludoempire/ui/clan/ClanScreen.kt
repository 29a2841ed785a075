/*
 * Shows the player's clan screen from two sources: the clan view model's `uiState` and the profile
 * view model's `profile`. `ClanScreen` shows one of three bodies. It shows a spinner while loading
 * with no clan, a management view when `myClan` is set, and otherwise either a registration card
 * for guests or cards to create, search and join. Below these it always shows the clan
 * leaderboard. The kick, transfer, disband, settings and guest-prompt dialogs each depend on a
 * `MutableState` that `ClanScreen` creates and passes to row callbacks, so setting that state
 * opens the dialog on the next recomposition. `attemptJoin` and `attemptCreate` check for a guest
 * first, then call the view model; the date helpers turn ISO instants into day counts for activity
 * dots and membership age.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.data.remote.ClanLeaderboardEntryDto
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto
import ir.lanbemex.ludoempire.data.remote.ClanSearchResultDto
import ir.lanbemex.ludoempire.data.remote.ProfileResponse
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.PlayerProfileViewModel
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import java.time.Instant
import kotlinx.coroutines.delay

/**
 * صفحهٔ کلن: کلن بازیکن، ساخت یا پیوستن به کلن، لیدربورد کلن‌ها و دیالوگ‌های مدیریت کلن.
 */
@Composable
fun ClanScreen(
    viewModel: ClanViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    profileViewModel: PlayerProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    onOpenCompleteAccount: () -> Unit = ClanScreenClanScreenClosure,
    autoJoinClanId: String? = null,
    onAutoJoinClanIdConsumed: () -> Unit = ClanScreenClanScreenClosure2,
) {
    // Collecting the flow as state makes every new `uiState` emission recompose this function, so
    // all branches below always read the latest snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // The profile can be null until it loads; then `myUserId` is null and no member matches the
    // current player.
    val profile by profileViewModel.profile.collectAsState()
    val myUserId = profile?.id
    val context = LocalContext.current
    // While the profile is still null this is false, so until it arrives a guest sees the
    // non-guest create and join cards and `attemptJoin` treats them as a registered player.
    val isGuest = profile?.authProvider == "GUEST"

    // Each piece of local UI state is kept twice: the `MutableState` holder is passed to callback
    // builders and helpers that write it, and the delegated property is what the composition
    // reads. Plain `remember` keeps these across recompositions but not across a configuration
    // change.
    val clanSearchState = remember { mutableStateOf("") }
    val clanSearch by clanSearchState
    val newClanNameState = remember { mutableStateOf("") }
    val newClanName by newClanNameState
    val kickTargetState = remember { mutableStateOf<ClanMemberDto?>(null) }
    var kickTarget by kickTargetState
    val transferTargetState = remember { mutableStateOf<ClanMemberDto?>(null) }
    var transferTarget by transferTargetState
    val showDisbandConfirmState = remember { mutableStateOf(false) }
    var showDisbandConfirm by showDisbandConfirmState
    val showSettingsState = remember { mutableStateOf(false) }
    var showSettings by showSettingsState
    val showGuestJoinPromptState = remember { mutableStateOf(false) }
    var showGuestJoinPrompt by showGuestJoinPromptState

    // Keyed on `Unit`, this runs `refresh` once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // Keyed on both messages, so any new or changed message cancels the running delay and starts a
    // fresh one. For example, an error at 0 s followed by an info message at 1 s is cleared at 3.5
    // s. `clearMessages` then removes both at once.
    LaunchedEffect(uiState.errorMessage, uiState.infoMessage) {
        if (uiState.errorMessage != null || uiState.infoMessage != null) {
            delay(2500)
            viewModel.clearMessages()
        }
    }

    // پس از پایان بارگذاری، اگر بازیکن هنوز کلنی ندارد، یک‌بار تلاش join خودکار می‌کنیم.
    LaunchedEffect(autoJoinClanId, uiState.isLoading) {
        // The effect restarts when `isLoading` changes, so the join waits until loading has
        // finished. If the player already has a clan, neither `attemptJoin` nor
        // `onAutoJoinClanIdConsumed` runs, and the id stays as passed.
        if (autoJoinClanId != null && !uiState.isLoading && uiState.myClan == null) {
            attemptJoin(isGuest, viewModel, showGuestJoinPromptState, autoJoinClanId)
            // Called right after the attempt whether it joined, requested or opened the guest
            // prompt. A caller that clears `autoJoinClanId` in response stops the effect from
            // trying again when `isLoading` changes later.
            onAutoJoinClanIdConsumed()
        }
    }

    // The whole screen is one scrolling `Column`, so every member, request and leaderboard row is
    // composed at once rather than lazily.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyDeepest)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "کلن",
            color = TextOnNavy,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(12.dp))

        // When both messages are set, the error wins; the colour is chosen by the error's
        // presence, so the info text only appears, in green, when there is no error.
        val message = uiState.errorMessage ?: uiState.infoMessage
        if (message != null) {
            Text(
                message,
                color = if (uiState.errorMessage != null) PlayerRed else Color(0xFF2E9B4F),
            )
            Spacer(Modifier.height(8.dp))
        }

        // The spinner only replaces content when there is no clan yet; during a refresh with a
        // clan already loaded, the clan view stays on screen.
        if (uiState.isLoading && uiState.myClan == null) {
            Box(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = Gold) }
        } else if (uiState.myClan != null) {
            // `myClan` is read again here after the branch condition found it non-null; both reads
            // come from the same `uiState` snapshot.
            val myClan = uiState.myClan!!
            // ── کارت نبرد هفتگی (اگر کلن در نبرد هفتگی فعال است) ────────────────
            val myWar = uiState.myWar
            // The weekly war card appears only when `myWar` is non-null; it places the player's
            // clan name and points against the opponent's.
            if (myWar != null) {
                ClanCard {
                    Text("⚔️ جنگ هفتگی کلن", color = Gold, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(myWar.myClanName, color = TextOnNavy, fontSize = 13.sp)
                            Text(
                                "${myWar.myPoints}",
                                color = TextOnNavy, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                            )
                        }
                        Text(
                            "در برابر",
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = TextOnNavyDim,
                            fontSize = 12.sp,
                        )
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(myWar.opponentClanName, color = TextOnNavy, fontSize = 13.sp)
                            Text(
                                "${myWar.opponentPoints}",
                                color = TextOnNavy, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }

            // The player's role comes from matching their profile id in the member list. If the
            // profile is not loaded or the player is not listed, `myRole` is null, so every owner
            // and admin action below is hidden.
            val myMember = myClan.members.firstOrNull { it.userId == myUserId }
            val myRole = myMember?.role
            val isOwner = myRole == "OWNER"
            val isAdmin = myRole == "ADMIN"
            // `canManage` gates both the kick action and the join-request card; the owner-only
            // actions check `isOwner` on its own.
            val canManage = isOwner || isAdmin

            ClanCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        myClan.name,
                        color = TextOnNavy,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.weight(1f))
                    Column(horizontalAlignment = Alignment.End) {
                        // Power score and total points are shown exactly as the DTO gives them;
                        // nothing is computed here.
                        Text("⚡ ${myClan.powerScore}", color = Gold, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text("مجموع ${myClan.totalPoints}", color = TextOnNavyDim, fontSize = 11.sp)
                    }
                }
                Spacer(Modifier.height(4.dp))
                // A null role falls back to "MEMBER" so the sentence always has a label;
                // `roleLabel` maps any unknown role the same way.
                Text(
                    "شما در این کلن ${roleLabel(myRole ?: "MEMBER")} هستید",
                    color = TextOnNavyDim,
                    fontSize = 12.sp,
                )
                // ── پیام وضعیت تأیید/رد‌ساخت کلن (clan approval) ─────────────────
                when (myClan.approvalStatus) {
                    "PENDING" -> {
                        // Only the "PENDING" and "REJECTED" approval states add a banner; any
                        // other value, including an approved one, adds nothing.
                        Spacer(Modifier.height(10.dp))
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            color = Gold.copy(alpha = 0.14f),
                            shape = RoundedCornerShape(10.dp),
                        ) {
                            Row(
                                modifier = Modifier.padding(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(Icons.Filled.Info, null, tint = Gold, modifier = Modifier.size(16.dp))
                                Spacer(Modifier.width(8.dp))
                                Text(
                                    "کلن شما پس از تأیید مدیریت فعال می‌شود. " +
                                        "در این مرحله نمی‌توانید دعوت ارسال کنید یا جنگ کلنی داشته باشید.",
                                    color = Gold,
                                    fontSize = 11.5.sp,
                                )
                            }
                        }
                    }
                    "REJECTED" -> {
                        // The rejected banner's content comes from a builder that gets `myClan`,
                        // unlike the pending banner, whose text is written inline.
                        Spacer(Modifier.height(10.dp))
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            color = PlayerRed.copy(alpha = 0.14f),
                            shape = RoundedCornerShape(10.dp),
                            content = ClanScreenClanScreenClosure6x4x2(myClan),
                        )
                    }
                }
                // A blank announcement counts as no announcement, so whitespace from the settings
                // dialog hides the banner instead of showing an empty one.
                val announcement = myClan.announcement?.takeIf { it.isNotBlank() }
                if (announcement != null) {
                    Spacer(Modifier.height(10.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = Gold.copy(alpha = 0.14f),
                        shape = RoundedCornerShape(10.dp),
                        content = ClanScreenClanScreenClosure6x4x4x1(announcement),
                    )
                }
                // The description follows the same blank-means-absent rule as the announcement.
                val clanDescription = myClan.description?.takeIf { it.isNotBlank() }
                if (clanDescription != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(clanDescription, color = TextOnNavyDim, fontSize = 12.sp)
                }
                // ── Share clan ────────────────────────────────────────────────────
                Spacer(Modifier.height(10.dp))
                // The share click handler is built from the clan and the Android `Context`
                // captured at the top of the screen.
                OutlinedButton(
                    onClick = ClanScreenClanScreenClosure6x4x7(myClan, context),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Icon(Icons.Filled.Share, null, modifier = Modifier.size(14.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("اشتراک‌گذاری کلن", fontSize = 12.sp)
                }
                Spacer(Modifier.height(14.dp))
                // The header shows the current count over the limit, for example "(7/20)".
                Text("اعضا (${myClan.members.size}/${myClan.maxMembers})", color = TextOnNavy, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(6.dp))
                // A member's rank is just their position in the list plus one, so the order shown
                // is the order `members` arrives in; `MemberRow` turns ranks 1 to 3 into medals.
                myClan.members.forEachIndexed { idx, member ->
                    val isSelf = member.userId == myUserId
                    // The kick rule: the viewer must manage the clan, and the target must not be
                    // the viewer or the owner; an admin also cannot kick another admin. For
                    // example, an owner viewing an admin gets a kick action, but an admin viewing
                    // an admin does not.
                    val canKick = canManage && !isSelf && member.role != "OWNER" && !(myRole == "ADMIN" && member.role == "ADMIN")
                    // Marks the member whose id equals the clan's weekly star id, which
                    // `MemberRow` shows as a star badge.
                    val isWeeklyStar = member.userId == myClan.weeklyStarUserId
                    // Each null callback hides its menu item. Promote is offered only to an owner
                    // looking at a plain member, demote only to an owner looking at an admin, and
                    // transfer to an owner for anyone who is not the owner. Kick and transfer
                    // write a pending target into dialog state for confirmation; promote and
                    // demote are built straight from the view model and member.
                    MemberRow(
                        dto = member,
                        rank = idx + 1,
                        isMe = isSelf,
                        isWeeklyStar = isWeeklyStar,
                        onKick = if (canKick) ClanScreenClanScreenClosure6x4x8x1x1(member, kickTargetState) else null,
                        onPromote = if (isOwner && member.role == "MEMBER") ClanScreenClanScreenClosure6x4x8x2(viewModel, member) else null,
                        onDemote = if (isOwner && member.role == "ADMIN") ClanScreenClanScreenClosure6x4x8x3(viewModel, member) else null,
                        onTransfer = if (isOwner && member.role != "OWNER") ClanScreenClanScreenClosure6x4x8x4x1(member, transferTargetState) else null,
                    )
                }
                Spacer(Modifier.height(12.dp))
                // Only the owner gets the settings button, which writes `showSettingsState` and
                // opens the settings dialog below.
                if (isOwner) {
                    OutlinedButton(
                        onClick = ClanScreenClanScreenClosure6x4x9x1(showSettingsState),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Icon(Icons.Filled.Settings, null, modifier = Modifier.size(14.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("تنظیمات کلن", fontSize = 12.sp)
                    }
                    Spacer(Modifier.height(6.dp))
                }
                // These are three separate cases. An owner who is the only member can disband, and
                // any non-owner can leave. An owner with other members gets only a hint and no
                // button; for example, an owner of a 3-member clan sees just the text.
                if (isOwner && myClan.members.size == 1) {
                    OutlinedButton(
                        onClick = ClanScreenClanScreenClosure6x4x10x1(showDisbandConfirmState),
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("حذف کلن") }
                } else if (!isOwner) {
                    // The leave handler is built from the view model alone, with no dialog state,
                    // so no confirmation is shown here.
                    OutlinedButton(
                        onClick = ClanScreenClanScreenClosure6x4x11(viewModel),
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("خروج از کلن") }
                } else {
                    Text(
                        "برای خروج یا حذف کلن، ابتدا مالکیت را به یکی از اعضا منتقل کنید.",
                        color = TextOnNavyDim,
                        fontSize = 11.5.sp,
                    )
                }
            }
            // ── درخواست‌های عضویت (برای OWNER/ADMIN) ──────────────────────────
            if (canManage && uiState.joinRequests.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                // The join-request card is shown only to owners and admins, and only when at least
                // one request is pending.
                ClanCard {
                    Text(
                        "درخواست‌های عضویت (${uiState.joinRequests.size})",
                        color = Gold,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(8.dp))
                    uiState.joinRequests.forEach { request ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(request.username, color = TextOnNavy, fontSize = 13.sp)
                                Text("⭐ ${request.rankScore} امتیاز", color = TextOnNavyDim, fontSize = 11.sp)
                            }
                            // Accept and reject each get the view model and the specific request,
                            // so each row acts on its own request.
                            TextButton(onClick = ClanScreenClanScreenClosure6x5x1x1x2(viewModel, request)) {
                                Text("پذیرش", color = Color(0xFF4CAF50))
                            }
                            TextButton(onClick = ClanScreenClanScreenClosure6x5x1x1x3(viewModel, request)) {
                                Text("رد", color = PlayerRed)
                            }
                        }
                    }
                }
            }
        } else {
            // بازیکن مهمان هنوز ثبت‌نام نکرده و باید اول حسابش را تکمیل کند.
            if (isGuest) {
                // Guests get only this card; the create and search cards are not composed for them
                // at all.
                ClanCard {
                    Text("برای کلن باید ثبت‌نام کنید", color = TextOnNavy, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "چون عضویت کلن با نام و امتیازتان به بقیه نشان داده می‌شود، فقط برای حساب‌های ثبت‌نام‌شده فعال است.",
                        color = TextOnNavyDim,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.height(12.dp))
                    // Goes straight to the account-completion flow given by the caller, without a
                    // dialog.
                    Button(
                        onClick = onOpenCompleteAccount,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = NavyDeepest),
                    ) { Text("تکمیل اطلاعات و ثبت‌نام") }
                }
            } else {
                // بازیکن هنوز عضو کلنی نیست.
                ClanCard {
                    Text("ساخت کلن جدید", color = TextOnNavy, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // The field writes through the `newClanNameState` holder, so its text lives in
                    // the `remember` state created at the top of the screen.
                    OutlinedTextField(
                        value = newClanName,
                        onValueChange = ClanScreenClanScreenClosure6x7x1x1(newClanNameState),
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("نام کلن") },
                        singleLine = true,
                    )
                    Spacer(Modifier.height(8.dp))
                    // The create handler gets the name holder rather than the current text, plus
                    // the guest flag, the view model and the guest-prompt state.
                    Button(
                        onClick = ClanScreenClanScreenClosure6x7x2(newClanNameState, isGuest, viewModel, showGuestJoinPromptState),
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = NavyDeepest),
                    ) { Text("ساخت کلن") }
                }
                Spacer(Modifier.height(14.dp))
                ClanCard {
                    Text("پیوستن به کلن دیگری", color = TextOnNavy, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "نام یک کلن را جست‌وجو کنید یا از لیدربورد پایین همین صفحه مستقیم عضو شوید",
                        color = TextOnNavyDim,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        // The search text is held in `clanSearchState`; the search button below
                        // receives the same holder.
                        OutlinedTextField(
                            value = clanSearch,
                            onValueChange = ClanScreenClanScreenClosure6x8x1x1x1(clanSearchState),
                            modifier = Modifier.weight(1f),
                            label = { Text("جست‌وجوی کلن") },
                            singleLine = true,
                        )
                        Spacer(Modifier.width(8.dp))
                        // The search button is built from the view model and the search-text
                        // holder; the results come back through `uiState.searchResults`.
                        Button(onClick = ClanScreenClanScreenClosure6x8x1x2(viewModel, clanSearchState)) {
                            Icon(Icons.Filled.Search, null, modifier = Modifier.size(18.dp))
                        }
                    }
                    // Results are listed only when non-empty. Each row's join handler gets the
                    // result, the guest flag, the view model and the guest-prompt state.
                    if (uiState.searchResults.isNotEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        uiState.searchResults.forEach { result ->
                            SearchResultRow(
                                result = result,
                                onJoin = ClanScreenClanScreenClosure6x8x2x1(result, isGuest, viewModel, showGuestJoinPromptState),
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(20.dp))
        Text("لیدربورد کلن‌ها", color = TextOnNavy, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        // The leaderboard shows whatever state the player is in, but join buttons appear only when
        // the player has no clan; the check is the same for every entry.
        uiState.clanLeaderboard.forEach { entry ->
            val noClanYet = uiState.myClan == null
            // Leaderboard joins go through `attemptJoin` with the entry's clan id, so the guest
            // prompt and join-policy lookup apply here too.
            ClanLeaderboardRow(
                entry = entry,
                onJoin = if (noClanYet) {
                    { attemptJoin(isGuest, viewModel, showGuestJoinPromptState, entry.clanId) }
                } else null,
            )
        }
        Spacer(Modifier.height(24.dp))
    }

    // تأیید حذف عضو
    if (kickTarget != null) {
        // The dialog is shown while a kick target is pending. The target is captured so the text
        // and confirm handler use the same member, and both dismissing and cancelling reset the
        // target to null.
        val target = kickTarget!!
        AlertDialog(
            onDismissRequest = { kickTarget = null },
            confirmButton = {
                TextButton(onClick = ClanScreenClanScreenClosure8x1(viewModel, target, kickTargetState)) {
                    Text("حذف")
                }
            },
            dismissButton = {
                TextButton(onClick = ClanScreenClanScreenClosure9x1x1(kickTargetState)) { Text("انصراف") }
            },
            title = { Text("حذف عضو") },
            text = { Text("${target.username} از کلن حذف شود؟") },
        )
    }

    // تأیید انتقال مالکیت
    if (transferTarget != null) {
        // The transfer target is captured the same way as the kick target. The 30-day limit in the
        // message is only text on this screen.
        val target = transferTarget!!
        AlertDialog(
            onDismissRequest = { transferTarget = null },
            confirmButton = {
                TextButton(onClick = ClanScreenClanScreenClosure12x1(viewModel, target, transferTargetState)) {
                    Text("انتقال")
                }
            },
            dismissButton = {
                TextButton(onClick = ClanScreenClanScreenClosure13x1x1(transferTargetState)) { Text("انصراف") }
            },
            title = { Text("انتقال مالکیت") },
            text = {
                Text(
                    "مالکیت کلن به «${target.username}» منتقل می‌شود و شما معاون خواهید شد. " +
                        "این کار فقط هر ۳۰ روز یک‌بار ممکن است، پس تا یک ماه نمی‌توانید دوباره منتقلش کنید.",
                )
            },
        )
    }

    // تأیید حذف کلن
    if (showDisbandConfirm) {
        // Disband confirmation depends on a boolean flag, not a target, because it always acts on
        // the player's own clan.
        AlertDialog(
            onDismissRequest = { showDisbandConfirm = false },
            confirmButton = {
                TextButton(onClick = ClanScreenClanScreenClosure16x1(viewModel, showDisbandConfirmState)) {
                    Text("حذف")
                }
            },
            dismissButton = {
                TextButton(onClick = ClanScreenClanScreenClosure17x1x1(showDisbandConfirmState)) { Text("انصراف") }
            },
            title = { Text("حذف کلن") },
            text = { Text("آیا از حذف کلن مطمئن هستید؟") },
        )
    }

    // تنظیمات کلن (فقط مالک)
    if (showSettings && uiState.myClan != null) {
        // The dialog needs both the flag and a loaded clan. Its field states are created inside
        // this block, so they are forgotten when the dialog closes and start again from the clan's
        // current values when it reopens. Keying on `myClan.id` also resets them if the clan
        // changes while the dialog is open.
        val myClan = uiState.myClan!!
        val descState = remember(myClan.id) { mutableStateOf(myClan.description ?: "") }
        val desc by descState
        val announceState = remember(myClan.id) { mutableStateOf(myClan.announcement ?: "") }
        val announce by announceState
        // The switch starts on only when `joinPolicy` is exactly "APPROVAL"; any other value
        // starts it off.
        val approvalState = remember(myClan.id) { mutableStateOf(myClan.joinPolicy == "APPROVAL") }
        val approval by approvalState
        // Save receives all three field holders and the dialog flag, so it can read the edited
        // values at click time and close the dialog.
        AlertDialog(
            onDismissRequest = { showSettings = false },
            confirmButton = {
                TextButton(
                    onClick = ClanScreenClanScreenClosure19x1(viewModel, descState, announceState, approvalState, showSettingsState),
                ) { Text("ذخیره") }
            },
            dismissButton = {
                TextButton(onClick = ClanScreenClanScreenClosure20x1x1(showSettingsState)) { Text("انصراف") }
            },
            title = { Text("تنظیمات کلن") },
            text = {
                Column {
                    // The description and announcement fields write through their own holders, not
                    // the clan DTO, so edits stay local until save.
                    OutlinedTextField(
                        value = desc,
                        onValueChange = ClanScreenClanScreenClosure21x1x1x1(descState),
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("توضیحات کلن") },
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = announce,
                        onValueChange = ClanScreenClanScreenClosure21x1x2x1(announceState),
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("اطلاعیه کلن") },
                    )
                    Spacer(Modifier.height(10.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The switch writes its holder directly; the view model is not called
                        // until save.
                        Switch(
                            checked = approval,
                            onCheckedChange = ClanScreenClanScreenClosure21x1x3x1x1(approvalState),
                        )
                        Spacer(Modifier.width(8.dp))
                        Column {
                            Text("عضویت با تأیید", fontSize = 13.sp)
                            Text(
                                "اگر روشن باشد، هر درخواست عضویت باید توسط شما تأیید شود",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 11.sp,
                            )
                        }
                    }
                }
            },
        )
    }

    // مهمان برای پیوستن به کلن باید ثبت‌نام کند.
    if (showGuestJoinPrompt) {
        // The guest prompt's confirm handler gets the caller's `onOpenCompleteAccount` and the
        // prompt's own state holder.
        AlertDialog(
            onDismissRequest = { showGuestJoinPrompt = false },
            confirmButton = {
                TextButton(onClick = ClanScreenClanScreenClosure23x1x1(onOpenCompleteAccount, showGuestJoinPromptState)) {
                    Text("ثبت‌نام")
                }
            },
            dismissButton = {
                TextButton(onClick = ClanScreenClanScreenClosure24x1x1(showGuestJoinPromptState)) { Text("بعداً") }
            },
            title = { Text("ثبت‌نام لازم است") },
            text = { Text("برای پیوستن به کلن ابتدا ثبت‌نام کنید.") },
        )
    }
}

// ────────────────────────────────────────────────────────────────────────────────
// روش‌های کمکی
// ────────────────────────────────────────────────────────────────────────────────

private fun roleLabel(role: String): String = when (role) {
    "OWNER" -> "مالک"
    "ADMIN" -> "معاون"
    else -> "عضو"
}

// One row of a clan member: rank, role badge, name, activity, points and a management menu.
@Composable
private fun MemberRow(
    dto: ClanMemberDto,
    rank: Int,
    isMe: Boolean,
    isWeeklyStar: Boolean = false,
    onKick: (() -> Unit)? = null,
    onPromote: (() -> Unit)? = null,
    onDemote: (() -> Unit)? = null,
    onTransfer: (() -> Unit)? = null
) {
    // Each row has its own menu-open state, so opening one member's menu never opens another's.
    val menuOpenState = remember { mutableStateOf(false) }
    var menuOpen by menuOpenState
    // Without any callback the whole "⋮" button is left out. For example, an ordinary member sees
    // no menu on any row.
    val hasMenu = onKick != null || onPromote != null || onDemote != null || onTransfer != null

    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // رتبه — ۳ رتبهٔ اول مدال
        val rankGlyph = when (rank) {
            // Ranks 1 to 3 get medal glyphs and every other rank shows its number.
            1 -> "🥇"; 2 -> "🥈"; 3 -> "🥉"
            else -> rank.toString()
        }
        Text(
            rankGlyph,
            modifier = Modifier.width(24.dp),
            color = TextOnNavyDim,
            fontSize = 12.sp
        )

        // آواتار نقش‌محور
        Box(
            Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(if (dto.role == "OWNER") Gold.copy(alpha = 0.3f) else NavyDeepest.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center
        ) {
            // The owner's avatar is a crown. Other members show the first non-space character of
            // their username in upper case, or "?" if the trimmed name is empty.
            Text(
                if (dto.role == "OWNER") "👑" else dto.username.trim().firstOrNull()?.toString()?.uppercase() ?: "?",
                fontSize = 13.sp
            )
        }
        Spacer(Modifier.width(10.dp))

        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // `fill = false` lets the name take only the width it needs, up to what is left,
                // so the badges and activity dot after it stay on the row.
                Text(
                    dto.username + if (isMe) " (شما)" else "",
                    color = TextOnNavy,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier.weight(1f, fill = false)
                )
                if (dto.role == "ADMIN") {
                    Spacer(Modifier.width(4.dp)); Text("🛡", fontSize = 11.sp)
                }
                if (isWeeklyStar) {
                    Spacer(Modifier.width(4.dp)); Text("⭐", fontSize = 11.sp)
                }
                Spacer(Modifier.width(6.dp))
                // نقطهٔ فعالیت
                ActivityDot(dto.lastActiveAt)
            }
            Row {
                Text("${dto.contributedPoints} امتیاز", color = TextOnNavyDim, fontSize = 11.5.sp)
                // Zero weekly points shows nothing. Positive values show an up arrow in gold;
                // negative values show a down arrow with the absolute value in red, for example -5
                // becomes "▼5".
                if (dto.weeklyPoints != 0) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        if (dto.weeklyPoints > 0) "▲${dto.weeklyPoints}" else "▼${-dto.weeklyPoints}",
                        color = if (dto.weeklyPoints > 0) Gold else PlayerRed,
                        fontSize = 11.sp
                    )
                }
                // No age is shown when `joinedAt` is null. A string that cannot be parsed still
                // shows the separator, because `membershipAge` returns an empty string.
                dto.joinedAt?.let { j ->
                    Spacer(Modifier.width(6.dp))
                    Text("· ${membershipAge(j)}", color = TextOnNavyDim, fontSize = 11.sp)
                }
            }
        }

        // منوی مدیریت
        if (hasMenu) {
            Box {
                TextButton(
                    onClick = { menuOpen = true },
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                ) { Text("⋮", color = TextOnNavyDim, fontSize = 16.sp) }
                // Each item's `onClick` is remembered with its callback as the key, so it is
                // rebuilt only when a different callback arrives. The builders also get
                // `menuOpenState`.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    if (onPromote != null)
                        DropdownMenuItem(
                            text = { Text("ارتقا به دستیار") },
                            onClick = remember(onPromote) { ClanScreenMemberRowClosure1x3x3x1x1x1(onPromote, menuOpenState) }
                        )
                    if (onDemote != null)
                        DropdownMenuItem(
                            text = { Text("تنزل به عضو") },
                            onClick = remember(onDemote) { ClanScreenMemberRowClosure1x3x3x2x1x1(onDemote, menuOpenState) }
                        )
                    if (onTransfer != null)
                        DropdownMenuItem(
                            text = { Text("واگذاری کلان") },
                            onClick = remember(onTransfer) { ClanScreenMemberRowClosure1x3x3x3x1x1(onTransfer, menuOpenState) }
                        )
                    if (onKick != null)
                        DropdownMenuItem(
                            text = { Text("اخراج", color = PlayerRed) },
                            onClick = remember(onKick) { ClanScreenMemberRowClosure1x3x3x4x1x1(onKick, menuOpenState) }
                        )
                }
            }
        }
    }
}

// Leaderboard row for a clan: rank, name, size, points and, when a join action is given, a join button.
@Composable
private fun ClanLeaderboardRow(entry: ClanLeaderboardEntryDto, onJoin: (() -> Unit)?) {
    // A `maxMembers` of 0 or less counts as no limit, so such a clan is never full. For example,
    // 20/20 is full and 5/0 is not.
    val isFull = entry.maxMembers > 0 && entry.memberCount >= entry.maxMembers
    // Popularity uses the same capacity guard; see `isPopular`.
    val popular = isPopular(entry.rank, entry.memberCount, entry.maxMembers)
    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
        .background(NavyLight.copy(alpha = 0.6f))
        .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(1f)) {
            // The top three ranks get gold numbers, matching the medal idea in member rows.
            Text(entry.rank.toString(), color = if (entry.rank <= 3) Gold else TextOnNavyDim,
                fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(24.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text(entry.name, color = TextOnNavy, fontSize = 13.sp, maxLines = 1)
                    if (popular) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("🔥 پرطرفدار", color = Gold,
                            fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Text("${entry.memberCount}/${entry.maxMembers} عضو", color = TextOnNavyDim,
                    fontSize = 10.5.sp)
            }
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(entry.totalPoints.toString(), color = TextOnNavyDim, fontSize = 12.sp)
            if (onJoin != null) {
                Spacer(modifier = Modifier.width(10.dp))
                // A full clan shows a label instead of the button, even when the caller supplied
                // `onJoin`.
                if (isFull) Text("پر", color = TextOnNavyDim, fontSize = 12.sp)
                else TextButton(onClick = onJoin, contentPadding = PaddingValues(horizontal = 8.dp)) {
                    Icon(Icons.Default.PersonAdd, null, tint = Gold, modifier = Modifier.size(16.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("عضویت", color = Gold)
                }
            }
        }
    }
    Spacer(modifier = Modifier.height(6.dp))
}

// Card container of the clan screen's sections.
@Composable
private fun ClanCard(content: @Composable ColumnScope.() -> Unit) {
    // `content` runs inside this `Column`, so it gets a `ColumnScope` and stacks its children
    // vertically inside the rounded padded box.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(NavyLight.copy(alpha = 0.55f))
            .padding(14.dp),
        content = content,
    )
}

// Small dot coloured by how recently the member was active.
@Composable
internal fun ActivityDot(lastActiveAt: String?) {
    // Remembered per `lastActiveAt`, so the day count is computed once for each value and does not
    // update as time passes while the dot stays on screen.
    val days = remember(lastActiveAt) { daysSinceIso(lastActiveAt) }
    // Activity under one day is green, under seven days gold, and older or unknown is dim. For
    // example, 3.5 days gives gold. A timestamp in the future gives a negative count, which also
    // shows green.
    val color = when {
        days == null -> TextOnNavyDim.copy(alpha = 0.4f)
        days < 1.0 -> Color(0xFF3DDC84)
        days < 7.0 -> Gold
        else -> TextOnNavyDim.copy(alpha = 0.4f)
    }
    Box(
        Modifier
            .size(7.dp)
            .clip(CircleShape)
            .background(color)
    )
}

// Days elapsed since the given ISO-8601 instant; null when blank or unparsable.
private fun daysSinceIso(iso: String?): Double? {
    // `runCatching` turns a parse failure into null rather than an exception. The difference in
    // milliseconds is divided by 86,400,000, the milliseconds in a day, giving fractional days;
    // for example, 36 hours gives 1.5.
    if (iso.isNullOrBlank()) return null
    return runCatching {
        (System.currentTimeMillis() - Instant.parse(iso).toEpochMilli()) / 86_400_000.0
    }.getOrNull()
}

/**
 * Builds the membership-age label from the same day count. Months are counted as 30 days and years
 * as 365, and `toInt` rounds down. For example, 45 days gives 1 month and 400 days gives 1 year. A
 * null or unparsable date gives an empty string.
 */
internal fun membershipAge(iso: String?): String {
    val days = daysSinceIso(iso) ?: return ""
    return when {
        days < 1.0 -> "عضو از امروز"
        days < 30.0 -> "عضو از ${days.toInt()} روز پیش"
        days < 365.0 -> "عضو از ${(days / 30).toInt()} ماه پیش"
        else -> "عضو از ${(days / 365).toInt()} سال پیش"
    }
}

@Composable
internal fun SearchResultRow(result: ClanSearchResultDto, onJoin: () -> Unit) {
    // Uses the same fullness rule as the leaderboard row: a `maxMembers` of 0 or less means no
    // limit.
    val full = result.maxMembers > 0 && result.memberCount >= result.maxMembers
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    result.name,
                    color = TextOnNavy,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // A small glyph after the name marks clans whose join policy is "APPROVAL".
                if (result.joinPolicy == "APPROVAL") {
                    Spacer(Modifier.width(5.dp))
                    Text("\uD83D\uDD12", fontSize = 10.sp)
                }
            }
            Text(
                "⚡ ${result.powerScore} قدرت — ${result.memberCount}/${result.maxMembers} عضو",
                color = TextOnNavyDim,
                fontSize = 11.sp
            )
        }
        // A full clan shows a label in place of the join button, so `onJoin` cannot be triggered
        // for it from this row.
        if (full) {
            Text("پر", color = TextOnNavyDim, fontSize = 12.sp)
        } else {
            Button(
                onClick = onJoin,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Gold,
                    contentColor = NavyDeepest
                ),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
            ) {
                Text("پیوستن", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

// Top-level helpers of the clan screen: state readers, small state setters
// used by its callbacks, and a popularity check for a clan.

private fun readClanUiState(state: State<ClanUiState>): ClanUiState {
    // Returns the state's current value; read during composition, that read is tracked for
    // recomposition like any other `State` read.
    return state.value
}

private fun readProfileResponse(state: State<ProfileResponse>): ProfileResponse {
    return state.value
}

/**
 * Writing a `MutableState` that the composition reads schedules a recomposition, and the setters
 * below all work this way.
 */
internal fun setDesc(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setAnnounce(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * A non-null value opens the kick confirmation dialog on the next recomposition, and null closes
 * it.
 */
internal fun setPendingKick(
    state: MutableState<ClanMemberDto?>,
    value: ClanMemberDto?
) {
    state.value = value
}

/**
 * A non-null value opens the transfer confirmation dialog on the next recomposition, and null
 * closes it.
 */
internal fun setPendingTransfer(
    state: MutableState<ClanMemberDto?>,
    value: ClanMemberDto?
) {
    state.value = value
}

private fun setThirdText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setFourthText(state: MutableState<String>, value: String) {
    state.value = value
}

// A clan counts as popular when it is in the top three or at least 80% full.
internal fun isPopular(rank: Int, memberCount: Int, capacity: Int): Boolean {
    // The 80% test compares against a `Double`. With capacity 25 the threshold is 20.0, so 20
    // members counts as popular and 19 does not. A capacity of 0 or less leaves only the rank
    // test.
    return rank <= 3 || (capacity > 0 && memberCount >= capacity * 0.8)
}

/**
 * Setting this flag to true shows the disband confirmation dialog, and false hides it.
 */
internal fun setShowDisbandConfirm(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setShowSettings(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setShowGuestPrompt(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setApproval(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * These readers return each holder's current value at the moment they are called.
 */
internal fun readDesc(state: State<String>): String = state.value

internal fun readAnnounce(state: State<String>): String = state.value

internal fun readApproval(state: State<Boolean>): Boolean = state.value

// Joins the clan, or asks to join when it admits by approval; a guest is asked to register first.
internal fun attemptJoin(isGuest: Boolean, viewModel: ClanViewModel, showGuestPrompt: MutableState<Boolean>, clanId: String) {
    // For a guest this only raises the registration prompt and returns before any view model call.
    if (isGuest) return setShowGuestPrompt(showGuestPrompt, true)
    // The join policy is looked up only in the current search results. For a clan missing from
    // them, such as a leaderboard or auto-join clan that was not searched for, the policy is null
    // and `joinClan` is called.
    val policy = viewModel.uiState.value.searchResults.firstOrNull { it.id == clanId }?.joinPolicy
    if (policy == "APPROVAL") viewModel.requestJoin(clanId) else viewModel.joinClan(clanId)
}

// Creates a clan of the given name; a guest is asked to register first.
internal fun attemptCreate(isGuest: Boolean, viewModel: ClanViewModel, showGuestPrompt: MutableState<Boolean>, name: String) {
    // A guest is sent to the registration prompt, and a blank name does nothing. Otherwise the
    // name is trimmed before the view model receives it, so " Lions " is created as "Lions".
    if (isGuest) return setShowGuestPrompt(showGuestPrompt, true)
    if (name.isNotBlank()) viewModel.createClan(name.trim())
}
