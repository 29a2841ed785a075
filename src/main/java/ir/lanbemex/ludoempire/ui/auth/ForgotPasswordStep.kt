/*
 * Stages of the password-reset flow, from entering the email to completion.
 */
package ir.lanbemex.ludoempire.ui.auth

enum class ForgotPasswordStep {
    ENTER_EMAIL,
    ENTER_CODE,
    DONE
}
