/*
 * Renders the support screen from SupportViewModel's uiState: one button per support tier, a
 * numeric field and button for a custom amount in toman, and the list of supporters. When the view
 * model publishes a paymentUrl, a LaunchedEffect passes it to onOpenUrl and then calls
 * consumePaymentUrl. Clicks and text edits go through closures that receive the view model, plus
 * the tier for tier buttons.
 */
package ir.lanbemex.ludoempire.ui.support

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory

/** حمایت از توسعه: پله‌های حمایت، مبلغ دلخواه و فهرست حامیان. */
@Composable
fun SupportScreen(
    onBack: () -> Unit = SupportScreenSupportScreenClosure,
    onOpenUrl: (String) -> Unit = SupportScreenSupportScreenClosure2,
    viewModel: SupportViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val uiState by viewModel.uiState.collectAsState()

    // The effect restarts only when paymentUrl changes, so recompositions with the same URL do not
    // open it again, and a null URL does nothing.
    LaunchedEffect(uiState.paymentUrl) {
        uiState.paymentUrl?.let { url ->
            onOpenUrl(url)
            viewModel.consumePaymentUrl()
        }
    }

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
        Text("حمایت از توسعه", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))

        // The spinner, error and lists render independently, so tier buttons stay clickable while
        // loading.
        if (uiState.isLoading) CircularProgressIndicator()
        uiState.errorMessage?.let { error ->
            Text(error, color = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(8.dp))
        }

        // One full-width outlined button is drawn per tier, in the order the view model supplies
        // them.
        uiState.tiers.forEach { tier ->
            OutlinedButton(
                onClick = SupportScreenSupportScreenClosure4x4x1x1x1(viewModel, tier),
                modifier = Modifier.fillMaxWidth(),
                content = SupportScreenSupportScreenClosure4x4x1x1x2(tier),
            )
        }
        Spacer(Modifier.height(16.dp))

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("مبلغ دلخواه (تومان)", fontWeight = FontWeight.Bold)
                // The value comes from view model state rather than local remember, so each
                // keystroke must pass through the view model before it appears in the field.
                OutlinedTextField(
                    value = uiState.customAmountToman,
                    onValueChange = SupportScreenSupportScreenClosure4x5x1x1x1(viewModel),
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                Spacer(Modifier.height(8.dp))
                Button(onClick = SupportScreenSupportScreenClosure4x5x1x1x2(viewModel), modifier = Modifier.fillMaxWidth()) {
                    Text("حمایت")
                }
            }
        }

        // The supporters heading and spacing are omitted entirely when the list is empty.
        if (uiState.supporters.isNotEmpty()) {
            Spacer(Modifier.height(20.dp))
            Text("حامیان", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // Each supporter shows as username and tier separated by a middle dot.
            uiState.supporters.forEach { s ->
                Text("${s.username} · ${s.tier}", modifier = Modifier.padding(vertical = 4.dp))
            }
        }
    }
}
