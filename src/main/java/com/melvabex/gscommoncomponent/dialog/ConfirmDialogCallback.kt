/*
 * Contract for a confirmation prompt, with one method per answer.
 */
package com.melvabex.gscommoncomponent.dialog

interface ConfirmDialogCallback {
    fun confirm()

    fun cancel()
}
