package ir.lanbemex.ludoempire.ui.theme

// Lower-camel names under which the screens import the palette.
val navyDeepest = NavyDeepest
val navyDeep = NavyDeep
val navyMid = NavyMid
val navyLight = NavyLight
val goldBright = GoldBright
val gold = Gold
val goldDark = GoldDark
val textOnNavy = TextOnNavy
val textOnNavyDim = TextOnNavyDim
val playerRed = PlayerRed
val playerGreen = PlayerGreen
val playerYellow = PlayerYellow
val playerBlue = PlayerBlue
