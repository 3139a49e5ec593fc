package com.melvabex.gs.repository.command

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.galtavel.commandmanager.Command
import com.galtavel.commandmanager.CommandManager
import com.galtavel.commandmanager.GaiaResult
import com.galtavel.commandmanager.GaiaRxCommand
import com.melvabex.gs.repository.webzip.config.WebZipConfig
import com.melvabex.gs.repository.command.params.WebZipCheckParam
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import command.CommandConfig
import io.reactivex.Single
import io.reactivex.functions.Function
import org.koin.java.KoinJavaComponent

@CommandConfig(WebZipConfig::class)
class WebZipCheckCommand : GaiaRxCommand<WebZipCheckParam>() {

    /**
     * The repository is resolved through Koin on first access, not when the command is
     * constructed.
     */
    private val commandRepositoryLazy: Lazy<GSCommonRepository> = KoinJavaComponent.inject(
            GSCommonRepository::class.java)

    private val commandRepository: GSCommonRepository
        get() = commandRepositoryLazy.value

    @SuppressLint("LongLogTag")
    override fun create(context: Context, data: WebZipCheckParam): Single<GaiaResult> {
        // A repository failure becomes false, so an error takes the same path as a failed check.
        return Single.just(data)
                .flatMap {
                    val action = GSCommonAction.GetCheckNotificationEnabledAction(data.md5)
                    commandRepository.checkWebZip(action)
                            .onErrorReturn(WebZipCheckErrorHandler.INSTANCE::handleError)
                }
                .map(ZipCheckMapper(data)::apply)
    }

    internal class ZipCheckMapper(private val data: WebZipCheckParam) : Function<Boolean, GaiaResult> {

        @Throws(Exception::class)
        override fun apply(t: Boolean): GaiaResult {
            // true means the check passed and nothing more is needed. The result is always empty
            // either way.
            if (t) {
                return Command.newEmptyBuilder()
            }
            // Otherwise load the zip from local storage
            val param = WebZipCheckParam().apply {
                md5 = data.md5
            }
            // The local load runs as its own command, so its outcome never reaches this command's
            // result.
            CommandManager.getInstance()
                    .beginWith("WebLoadLocalZipCommand",
                            Command.newBuilder(WebLoadLocalZipCommand::class.java)
                                    .wrapInput(param))
                    .cancelAll()
            return Command.newEmptyBuilder()

        }
    }

    internal class WebZipCheckErrorHandler private constructor() {

        fun handleError(it: Throwable): Boolean {
            Log.e("GaiaCommandManager-WebZipCheckCommand-error", it.message)
            return false
        }

        companion object {
            val INSTANCE = WebZipCheckErrorHandler()
        }


    }
}
