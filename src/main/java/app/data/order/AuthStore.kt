/*
 * Holds the session in one SharedPreferences file named "auth", which init must open before any
 * read or write, or the lateinit prefs throws. Tokens are read straight from preferences on every
 * call, while user data, user settings and app settings pass through read and write, which turn
 * them to and from JSON with ApiClient.json, and are then held in memory fields. The many getters,
 * properties and companion fields are aliases of the same few methods and of the one instance, so
 * a change made through any name is seen through all of them.
 */
package app.data.order

import android.content.Context
import android.content.SharedPreferences
import app.data.api.ApiClient
import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import kotlinx.serialization.KSerializer

/**
 * The signed-in session: tokens, the user's data and settings, and the server's app settings,
 * kept as JSON in SharedPreferences. One object, reachable under every name the callers use.
 * The user data and settings objects stay in memory, so changes made on them are seen by the
 * next reader.
 */
class AuthStore private constructor() {

    /** The access token as a value the start-up checks. */
    class AuthToken(private val token: String?) {
        /**
         * Null and the empty string both count as no token, so an access token that was cleared or
         * never set fails the check.
         */
        fun isValid(): Boolean = !token.isNullOrEmpty()
    }

    /**
     * Kept only in memory and never written to preferences, so it starts false again in each new
     * process.
     */
    @JvmField
    var verifyBannerShown: Boolean = false

    /**
     * Filled on first read and replaced by the setters; nothing else clears them, so a value
     * written to the "auth" preferences under the same key by other code is not seen while a
     * cached copy exists.
     */
    private var cachedUserData: UserData? = null
    private var cachedUserSettings: UserSettings? = null
    private var cachedAppSettings: AppSettings? = null

    // Tokens

    fun getAccessToken(): String? = prefs.getString("accessToken", null)

    fun getRefreshToken(): String? = prefs.getString("refreshToken", null)

    fun refreshToken(): String? = getRefreshToken()

    val refreshToken: String?
        @JvmName("refreshTokenValue") get() = getRefreshToken()

    val storedRefreshToken: String?
        get() = getRefreshToken()

    fun getAuthToken(): AuthToken = AuthToken(getAccessToken())

    fun setTokens(accessToken: String?, refreshToken: String?) {
        // putString with null removes the key, so setTokens(null, null) clears both tokens. apply
        // writes to disk in the background, but the new values can be read at once.
        prefs.edit().putString("accessToken", accessToken).putString("refreshToken", refreshToken).apply()
    }

    fun saveTokens(accessToken: String?, refreshToken: String?) = setTokens(accessToken, refreshToken)

    fun save(accessToken: String?, refreshToken: String?) = setTokens(accessToken, refreshToken)

    /** Fills the stored refresh token into the request. */
    fun withAuth(request: RefreshToken): RefreshToken = request.setToken(getRefreshToken())

    // User data

    fun getUserData(): UserData {
        // With no stored value this falls back to an empty UserData(), which is cached but not
        // written. Example: the first call with no "userData" key returns UserData(), and later
        // calls return that same object until setUserData replaces it.
        val data = cachedUserData ?: read("userData", UserData.serializer()) ?: UserData()
        cachedUserData = data
        return data
    }

    /**
     * Passing null clears the cache and removes the stored key, so the next getUserData builds a
     * fresh default.
     */
    fun setUserData(data: UserData?) {
        cachedUserData = data
        write("userData", UserData.serializer(), data)
    }

    fun saveUser(data: UserData?) = setUserData(data)

    fun currentUser(): UserData = getUserData()

    fun getUser(): UserData = getUserData()

    fun userData(): UserData = getUserData()

    fun get(): UserData = getUserData()

    val user: UserData
        @JvmName("userValue") get() = getUserData()

    val userData: UserData
        @JvmName("userDataValue") get() = getUserData()

    /** Prefix of the per-user preference keys. */
    fun getUserKey(): String? = getUserData().userId

    // User settings

    fun getUserSettings(): UserSettings {
        // Uses the same cache, stored JSON and default order as getUserData.
        val value = cachedUserSettings ?: read("userSettings", UserSettings.serializer()) ?: UserSettings()
        cachedUserSettings = value
        return value
    }

    fun setUserSettings(value: UserSettings?) {
        cachedUserSettings = value
        write("userSettings", UserSettings.serializer(), value)
    }

    fun userSettings(): UserSettings = getUserSettings()

    fun getAccount(): UserSettings = getUserSettings()

    // App settings from the server

    fun getAppSettings(): AppSettings {
        val value = cachedAppSettings ?: read("appSettings", AppSettings.serializer()) ?: AppSettings()
        cachedAppSettings = value
        return value
    }

    fun setAppSettings(value: AppSettings?) {
        cachedAppSettings = value
        write("appSettings", AppSettings.serializer(), value)
    }

    val appSettings: AppSettings
        @JvmName("appSettingsValue") get() = getAppSettings()

    fun getSettings(): AppSettings = getAppSettings()

    fun settings(): AppSettings = getAppSettings()

    val settings: AppSettings
        @JvmName("settingsValue") get() = getAppSettings()

    fun getPanicInfo(): AppSettings = getAppSettings()

    /**
     * Any non-null panic message counts, even an empty one.
     */
    val hasPanic: Boolean
        get() = getAppSettings().panicMessage != null

    fun isVerifyBannerVisible(): Boolean = verifyBannerShown

    companion object {
        /**
         * The instance methods and the companion's read and write all use this one object, so it
         * must be set by init first.
         */
        private lateinit var prefs: SharedPreferences

        /**
         * Every companion field below refers to this object. The constructor is private, so no
         * other AuthStore can exist.
         */
        @JvmField
        val instance = AuthStore()

        @JvmField
        val current = instance

        @JvmField
        val INSTANCE = instance

        @JvmField
        val appSettingsHolder = instance

        @JvmField
        val userDataStore = instance

        @JvmField
        val settings = instance

        @JvmStatic
        fun getInstance(): AuthStore = instance

        @JvmStatic
        fun init(context: Context) {
            // MODE_PRIVATE keeps the file to this app. Calling init again replaces the preferences
            // object but leaves the memory caches as they are.
            prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        }

        fun refreshTokenRequest(store: AuthStore, request: RefreshToken): RefreshToken = store.withAuth(request)

        fun buildBody(store: AuthStore, request: RefreshToken): RefreshToken = store.withAuth(request)

        private fun <T> read(key: String, serializer: KSerializer<T>): T? =
            prefs.getString(key, null)?.let { ApiClient.json.decodeFromString(serializer, it) }

        private fun <T> write(key: String, serializer: KSerializer<T>, value: T?) {
            prefs.edit().putString(key, value?.let { ApiClient.json.encodeToString(serializer, it) }).apply()
        }
    }
}
