package ir.lanbemex.ludoempire.domain.ai

/**
 * وزن‌های Evaluation Function برای AI.
 */
data class EvalWeights(
    /** پاداش برای هر مهره‌ی تمام‌شده. */
    val finishedToken: Double = 1000.0,

    /** پاداش پایه برای هر مهره‌ی در هوم‌استرچ. */
    val homeStretchBase: Double = 600.0,

    /** پاداش هر گام پیشروی روی صفحه. */
    val perStepProgress: Double = 8.0,

    /** پاداش برای مهره‌ای که روی خانه‌ی امن است. */
    val onSafeSquare: Double = 45.0,

    /** جریمه‌ی پایه برای هر مهره‌ای که هنوز در لانه‌ی آغازین است. */
    val tokenAtBase: Double = -120.0,

    /**
     * جریمه‌ی آسیب‌پذیری مهره روی خانه‌ی غیرامن؛ با پیشرفت مهره
     * ([vulnerabilityProgressFactor]) تقویت می‌شود.
     */
    val vulnerabilityBase: Double = 55.0,
    val vulnerabilityProgressFactor: Double = 1.6,

    /** پاداش تهدید مهره‌های حریف. */
    val threatBonus: Double = 30.0,
)
