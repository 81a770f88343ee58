package app.navigation.services.sharing

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Builds the share intents of the post-purchase screen: an image to an Instagram story or post, or to Snapchat. */
class ShareIntentBuilder(private val activity: Activity) {

    fun getDrawableUri(drawableRes: Int): Uri =
        Uri.parse("android.resource://" + activity.packageName + "/" + drawableRes)

    fun storyIntent(uri: Uri): Intent = Intent("com.instagram.share.ADD_TO_STORY")
        .setDataAndType(uri, "image/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .setPackage("com.instagram.android")

    fun feedIntent(uri: Uri): Intent = Intent(Intent.ACTION_SEND)
        .setType("image/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .setPackage("com.instagram.android")

    fun snapIntent(uri: Uri): Intent = Intent(Intent.ACTION_SEND)
        .setType("image/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .setPackage("com.snapchat.android")
}
