package app.privacy.action

import android.content.Context

/** The coroutine names the privacy actions call; they run the top-level requests. */
class DeleteUserCoroutine(private val context: Context) {
    suspend fun run() = deleteUser(context)
}

class ExportUserDataCoroutine(private val context: Context, private val email: String) {
    suspend fun run() = exportUserData(context, email)
}
