package com.melvabex.gs.repository

import com.liulishuo.filedownloader.v
import com.quavatro.ingkee.network.http.HttpClientProvider
import com.melvabex.gs.repository.mvi.GSSchedulerProvider
import com.melvabex.gs.repository.source.api.GSCommonApi
import com.melvabex.gs.repository.source.api.GSFamilyApi
import com.melvabex.gs.repository.source.api.GSGameApi
import com.melvabex.gs.repository.source.api.GSGiftApi
import com.melvabex.gs.repository.source.api.GSUserApi
import com.melvabex.gs.repository.source.api.GSWebApi
import com.melvabex.gs.repository.source.api.interceptor.HostSelectionInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.x.a.a_2

val GSApiModule = module {
    single { GSSchedulerProvider() }

    // Koin builds a single lazily, so this setup runs once, the first time Retrofit is requested.
    single {
        // Hands the Android context to the file-downloader library
        v.b(androidContext())
        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY level logs headers and full request and response bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        val hostSelectionInterceptor = HostSelectionInterceptor()
        // newBuilder shares the base client's pool and dispatcher without changing that client.
        // Interceptors run in the order added, so logging sees each request before
        // hostSelectionInterceptor.
        val client = HttpClientProvider.getOkHttpClient().newBuilder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(hostSelectionInterceptor)
            .build()
        Retrofit.Builder()
            .baseUrl("https://api.service.example")
            .callFactory(client)
            .addConverterFactory(a_2.a())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
            .build()
    }

    // Every API interface is built from the one shared Retrofit instance.
    single { get<Retrofit>().create(GSGameApi::class.java) }

    single { get<Retrofit>().create(GSUserApi::class.java) }

    single { get<Retrofit>().create(GSFamilyApi::class.java) }

    single { get<Retrofit>().create(GSCommonApi::class.java) }

    single { get<Retrofit>().create(GSGiftApi::class.java) }

    single { get<Retrofit>().create(GSWebApi::class.java) }
}

val GSRepositoryModule = module {
}

val GSProcessorModule = module {
}

val GSRepositoryModules = listOf(
    GSProcessorModule,
    GSRepositoryModule,
    GSApiModule
)
