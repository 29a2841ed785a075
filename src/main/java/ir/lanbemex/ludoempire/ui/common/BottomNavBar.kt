/*
 * Draws the bottom navigation row: a composable helper builds five route, label and symbol items,
 * and the bar spaces them evenly, highlights the one whose route equals currentRoute and reports
 * taps through onNavigate. The item at index 2 is drawn as a raised gold circle instead of a
 * symbol with a label. The fifth item is a shop entry when shopEnabled is true and a leaderboard
 * entry otherwise.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldDark
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyMid
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

/**
 * BottomNavBar — نوار ناوبری پایین صفحه
 *
 * 5 آیکون که دسترسی سریع به بخش‌های اصلی می‌دهند:
 * خانه · مسابقات · بازی (وسط) · دوستان · فروشگاه یا جدول امتیازات
 * دکمه وسط (بازی) بزرگ‌تر و طلایی است.
 */
@Composable
private fun bottomNavItems(shopEnabled: Boolean): List<BottomNavItem> = listOf(
    BottomNavItem("home", stringResource(R.string.nav_home), "🏠"),
    BottomNavItem("season", stringResource(R.string.nav_tournaments), "🏆"),
    BottomNavItem("home", stringResource(R.string.nav_ludo), "🎲"),
    BottomNavItem("friends", stringResource(R.string.nav_friends), "👥"),
    if (shopEnabled) BottomNavItem("wallet", stringResource(R.string.nav_shop), "🛍") else
        BottomNavItem("leaderboard", stringResource(R.string.nav_leaderboard), "📊")
)

/**
 * The bar keeps no state of its own: selection comes only from currentRoute, and the caller
 * handles navigation by receiving the tapped item's route string.
 */
@Composable
fun BottomNavBar(
    currentRoute: String,
    shopEnabled: Boolean,
    onNavigate: (String) -> Unit
) {
    // The list is rebuilt on each recomposition, because the labels come from string resources and
    // the last entry depends on shopEnabled.
    val items = bottomNavItems(shopEnabled)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(NavyMid, NavyDeepest)))
            .padding(horizontal = 4.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Routes are compared as plain strings. The center entry shares the route "home" with the
        // first entry, so on that route only the first item is highlighted, since the center
        // branch never reads selected.
        items.forEachIndexed { idx, item ->
            val selected = currentRoute == item.route
            // The center item is found by position, so this depends on the list keeping five
            // entries with the game item third.
            val isCenter = idx == 2
            Column(
                modifier = Modifier
                    .clickable { onNavigate(item.route) }
                    .padding(vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The negative offset lifts the 52dp circle 10dp above the row's top edge, and
                // this branch shows no label.
                if (isCenter) {
                    // دکمه برجسته وسط
                    Box(
                        modifier = Modifier
                            .offset(y = (-10).dp)
                            .size(52.dp)
                            .clip(CircleShape)
                            .background(
                                Brush.radialGradient(listOf(Gold, GoldDark))
                            )
                            .border(2.dp, NavyDeepest, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(item.symbol, fontSize = 22.sp)
                    }
                } else {
                    Text(item.symbol, fontSize = 20.sp)
                    // A selected label is Gold and bold, while the others stay dim and normal
                    // weight.
                    Text(
                        item.label,
                        color = if (selected) Gold else TextOnNavyDim,
                        fontSize = 10.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}
