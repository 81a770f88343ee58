/*
 * Each ApiClient builds one OkHttp client and one Retrofit StoreApi, and storeApi, api and service
 * all return that same object. The first interceptor moves every request onto the current server
 * and adds the bearer token for authenticated clients. An extra interceptor passed in runs after
 * it. The companion holds the shared JSON format, the cached current server and the prebuilt
 * clients.
 */
package app.data.api

import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.data.order.StoreApi
import com.app.tgtg.model.remote.Server
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The Retrofit client of the backend. Requests go to the url of the current server (ApiClient.server,
 * else the one saved under "currentServer"), looked up at each request so a server switch applies
 * at once. An authenticated client sends the stored access token.
 */
class ApiClient @JvmOverloads constructor(
    isAuthenticated: Boolean,
    withLogging: Boolean,
    interceptor: Interceptor? = null
) {

    val storeApi: StoreApi

    val api: StoreApi
        get() = storeApi

    @JvmField
    val service: StoreApi

    init {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            // The placeholder base URL is swapped for the current server's.
            val base = currentServer().url.toHttpUrl()
            val request = chain.request()
            // Scheme, host and port come from the server. The path is the server's path without
            // its trailing slash, followed by the request path: a server path /api/ and a request
            // path /order give /api/order. Query parameters stay as built.
            val url = request.url.newBuilder()
                .scheme(base.scheme).host(base.host).port(base.port)
                .encodedPath(base.encodedPath.trimEnd('/') + request.url.encodedPath)
                .build()
            val builder = request.newBuilder().url(url)
            if (isAuthenticated) {
                // Without a stored token, the request goes out with no Authorization header.
                AuthStore.instance.getAccessToken()?.let { builder.header("Authorization", "Bearer $it") }
            }
            chain.proceed(builder.build())
        }
        // It is added after the rewriting interceptor, so it sees the final url and headers.
        if (interceptor != null) client.addInterceptor(interceptor)
        storeApi = Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(client.build())
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(StoreApi::class.java)
        service = storeApi
    }

    companion object {
        @JvmField
        val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        @JvmField
        var server: Server? = null

        @JvmField
        var cachedCookie: String? = null

        @JvmField
        var cachedSessionId: String? = null

        @JvmField
        var cachedUserId: String? = null

        @JvmField
        var instance: ApiClient = ApiClient(true, true)

        /**
         * Built unauthenticated, so its requests carry no Authorization header.
         */
        @JvmField
        var refreshInstance: ApiClient = ApiClient(false, true)

        @JvmField
        var authenticatedInstance: ApiClient? = null

        @JvmField
        var unauthenticatedInstance: ApiClient? = null

        @JvmField
        var authenticated: ApiClient? = null

        @JvmField
        var unauthenticated: ApiClient? = null

        @JvmField
        var authenticatedClient: ApiClient? = null

        @JvmField
        var unauthenticatedClient: ApiClient? = null

        @JvmField
        var authClient: ApiClient? = null

        @JvmField
        var refreshClient: ApiClient? = null

        @JvmField
        var authedClient: ApiClient? = null

        @JvmField
        var publicInstance: ApiClient? = null

        /** The server in use: server, else the saved "currentServer", else the default Server(). */
        @JvmStatic
        fun currentServer(): Server {
            // Once found, the server is cached in server, so later calls skip the preferences
            // until server is set again.
            server?.let { return it }
            val saved = Server.fromJson(AppPreferences.appsettings.getString("currentServer", null)) ?: Server()
            server = saved
            return saved
        }
    }
}
