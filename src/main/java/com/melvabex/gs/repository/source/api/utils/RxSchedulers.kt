package com.melvabex.gs.repository.source.api.utils

import com.obronix.common.network.api.BaseModel
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a request on io and delivers on the main thread, failing on a non-zero dm_error.
 */
object RxSchedulers {

    /** For envelopes: emits the payload under data. */
    fun <T> ioToMain(): SingleTransformer<GSBaseResponse<T>, T> = SingleTransformer {
        it.map(GSResponseMapper.dataMapper<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /** For answers whose fields sit beside dm_error: emits the answer itself. */
    fun <T : BaseModel> ioToMainBase(): SingleTransformer<T, T> = SingleTransformer {
        it.map { response -> GSResponseMapper.check(response) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
