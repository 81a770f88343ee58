package app.data.order

/** The signed-in user's id (reads the stored session, so callers run it off the main thread). */
fun fetchUserId(): String? = AuthStore.instance.currentUser().userId
