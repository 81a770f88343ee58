package app.core.common.ui.webview

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.app.tgtg.activities.webview.WebViewActivity

/**
 * The web view's chrome client: a page's file field opens a chooser of files (and the camera where
 * a photo file can be made); WebViewActivity.onActivityResult hands the choice back to the page.
 */
class FileChooserChromeClient(private val activity: WebViewActivity) : WebChromeClient() {

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        // A chooser left open earlier gets no file.
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = filePathCallback
        activity.picturePath = null
        val cameraIntents = ArrayList<Intent>()
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (camera.resolveActivity(activity.packageManager) != null) {
            try {
                val photo = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", WebViewActivity.createImageFile(activity))
                activity.picturePath = photo.toString()
                cameraIntents.add(camera.putExtra(MediaStore.EXTRA_OUTPUT, photo).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
            } catch (e: Exception) {
                // No place for a photo: files only.
            }
        }
        val chooser = Intent.createChooser(fileChooserParams.createIntent(), null)
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())
        activity.startActivityForResult(chooser, FILE_CHOOSER)
        return true
    }

    companion object {
        private const val FILE_CHOOSER = 1
    }
}
