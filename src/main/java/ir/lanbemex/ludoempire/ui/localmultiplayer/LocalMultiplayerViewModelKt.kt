package ir.lanbemex.ludoempire.ui.localmultiplayer
