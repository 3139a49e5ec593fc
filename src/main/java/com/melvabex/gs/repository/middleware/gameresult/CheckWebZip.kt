package com.melvabex.gs.repository.middleware.gameresult

import com.melvabex.gs.repository.mvi.MviResult

/**
 * The web zip check's results (GSCommonAction.CheckWebZipFileAction): Success holds whether the
 * unpacked zip is intact.
 */
sealed class CheckWebZip : MviResult {
    sealed class CheckWebZipFileResult : CheckWebZip() {
        data class Success(val data: Boolean) : CheckWebZipFileResult()
        data class Failure(val error: Throwable) : CheckWebZipFileResult()
        object InFlight : CheckWebZipFileResult()
    }
}
