/*
 * A no-argument callback that passes each call on to the view model's claim().
 */
package ir.lanbemex.ludoempire.ui.dailyreward

internal class DailyRewardDialogDailyRewardDialogClosure3x1(val viewModel: DailyRewardViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.claim()
    }
}
