package ir.lanbemex.ludoempire.data.remote

/** A single purchasable coin package. */
data class CoinPackageDto(
    val id: String,
    val amountRial: Int,
    val coinAmount: Int,
    val title: String,
)
