/*
 * A no-argument callback that passes each call on to the view model's useStreakInsurance().
 */
package ir.lanbemex.ludoempire.ui.dailyreward

internal class DailyRewardDialogDailyRewardDialogClosure5x1x1(val viewModel: DailyRewardViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.useStreakInsurance()
    }
}
