/*
 * Redirects outgoing OkHttp requests to a configured base URL. The request path, with its slashes
 * stripped, is looked up in ServiceInfoService. When a URL is found, the scheme, host, port and
 * path are replaced, AtomService parameters are appended to the query, and a namespace header is
 * set. Unmapped requests pass through unchanged, and any exception from the rest of the chain is
 * rethrown as GSRuntimeException.
 */
package com.melvabex.gs.repository.source.api.interceptor

import com.wellara.core.framework.ServiceCenter
import com.obronix.common.atom.api.AtomService
import com.obronix.common.baselibcomponent.http.NvwaError
import com.obronix.common.serviceinfo.api.ServiceInfoService
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import java.io.IOException
import java.net.URI
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HostSelectionInterceptor : Interceptor {
    private val serviceInfoService: ServiceInfoService by lazy {
        ServiceCenter.getInstance().getService(ServiceInfoService::class.java)
    }
    private val atomService: AtomService by lazy {
        ServiceCenter.getInstance().getService(AtomService::class.java)
    }
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response? {
        var request = chain.request()
        // A path of "/user/info" gives the key "userinfo".
        val key = request.url()
            .encodedPath().replace("/", "")
        //通过key查询到对应的url
        val url = serviceInfoService.getUrl(key)

        if (!url.isNullOrBlank()) {
            val uri = URI.create(url)
            // URI reports -1 when no port is given, so the scheme's default applies (443 for
            // https), and the request's own path is discarded in favour of the URI's path.
            val newUrl = request.url().newBuilder()
                .scheme(uri.scheme)
                .host(uri.host)
                .port(if (uri.port != -1) uri.port else HttpUrl.defaultPort(uri.scheme))
                .encodedPath(if (uri.path.isNullOrEmpty()) "/" else uri.path)
            //更新ATOM 信息
            val at = atomService.getAtomParamsAsURL()
            val query = request.url().query()
            // An existing query "a=1" plus atom params "b=2" gives "a=1&b=2".
            val newQuery = when {
                at.isNullOrBlank() -> query
                query == null -> at
                else -> "$query&$at"
            }
            newUrl.query(newQuery)
            request = request.newBuilder()
                .header("uberctx-_namespace_appkey_", "socialgame")
                .url(newUrl.build())
                .build()
        }
        try {
            return chain.proceed(request)
        } catch (e: Exception) {
            throw GSRuntimeException("您的网络状况不佳，请检查网络后重", NvwaError(-1, "您的网络状况不佳，请检查网络后重"))
        }
    }
}
