package ir.lanbemex.ludoempire.ui.auth

/**
 * An internal no-argument lambda that does nothing when invoked.
 */
internal val LoginScreenLoginScreenClosure: () -> Unit = {}
