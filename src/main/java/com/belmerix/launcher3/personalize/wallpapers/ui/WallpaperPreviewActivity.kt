/*
 * Previews one wallpaper's low-resolution image with an attribution link. On the crop action it
 * downloads the full wallpaper and hands the resulting Uri to WallpaperCropActivity. The wallpaper
 * arrives as a serializable extra built by createIntent, and it is written back into the saved
 * state so it survives recreation. Tapping crop shows a progress dialog and then calls
 * downloadAndCrop. That method either requests storage write permission and resumes from
 * onRequestPermissionsResult, or observes the view model's download. The dialog closes when a Uri
 * arrives or permission is denied, and a successful crop result shows a toast and closes the
 * screen.
 */
package com.belmerix.launcher3.personalize.wallpapers.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.android.launcher3.Utilities
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.home.horoscope.R
import com.belmerix.launcher3.dialogs.ProgressAlertDialog
import com.belmerix.wallpaper.WallpaperCropActivity
import dagger.hilt.android.AndroidEntryPoint
import app.horoscope.ActivityState
import app.horoscope.AppLogger
import app.horoscope.BaseActivity
import app.horoscope.NetworkStatus
import common.Wallpaper

@AndroidEntryPoint(BaseActivity::class)
class WallpaperPreviewActivity : Hilt_WallpaperPreviewActivity() {

    /**
     * Holds the dialog shown by the crop tap so that the permission and download callbacks can
     * close it through dismissProgressDialog. It is null when no dialog is showing.
     */
    private var progressDialog: ProgressAlertDialog? = null

    private val viewModel by viewModels<CollectionWallpapersViewModel>()
    /**
     * Assigned in onCreate before the layout is set, from either the saved state or the launching
     * intent.
     */
    private lateinit var wallpaper: Wallpaper

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires. Each result is forwarded to onCropResult.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onCropResult(it)
    }

    override fun getScreenName() = "market_set_wallpaper"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore from saved state first, then fall back to the launching intent
        wallpaper = savedInstanceState?.getSerializable(EXTRA_WALLPAPER) as? Wallpaper
                ?: intent?.getSerializableExtra(EXTRA_WALLPAPER) as? Wallpaper ?: run {
                    // Without a wallpaper there is nothing to show, so it logs, finishes and
                    // returns before setContentView runs.
                    AppLogger.e("onCreate: must provide wallpaper as intent extra")
                    finish()
                    return
                }

        setContentView(R.layout.activity_wallpaper_preview)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.img_show_attribution)?.let {
            // Fills the authorship_link string with the low-res URL, the source URL and the source
            // name, then parses it as HTML. LinkMovementMethod makes the resulting links tappable.
            it.text = HtmlCompat.fromHtml(
                    getString(R.string.authorship_link, wallpaper.source.lowResUrl, wallpaper.srcUrl, wallpaper.srcName),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            it.movementMethod = LinkMovementMethod.getInstance()
        }

        // Loads only the low-res image for the preview. On failure it logs an event, shows a toast
        // and finishes; on success it hides the spinner. Returning false from both callbacks lets
        // Glide carry on with its default handling of the target.
        Glide.with(this)
                .load(wallpaper.source.lowResUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        onEvent("wallpaper_response_error")
                        Toast.makeText(this@WallpaperPreviewActivity, R.string.image_load_fail, Toast.LENGTH_SHORT).show()
                        finish()
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        findViewById<View>(R.id.progress_bar)?.isVisible = false
                        return false
                    }
                })
                .into(findViewById<ImageView>(R.id.image)!!)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The custom id MENU_ITEM_CROP lets onOptionsItemSelected match this item, and
        // SHOW_AS_ACTION_ALWAYS keeps it visible in the toolbar.
        menu.add(0, MENU_ITEM_CROP, 0, R.string.crop_and_set)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            MENU_ITEM_CROP -> {
                // The dialog is shown before downloadAndCrop, which may stop to ask for
                // permission. It stays up until the permission result or the download result
                // dismisses it.
                showProgressDialog()
                downloadAndCrop()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode==REQ_WRITE_STORAGE){
            if(grantResults.isNotEmpty()){
                // Only the first entry is checked, because the request names a single permission.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    onEvent("write_storage_granted", mapOf("screen" to getScreenName()))
                    // Re-enters the same path. The permission check now passes, so the download
                    // starts.
                    downloadAndCrop()
                }else{
                    onEvent("write_storage_denied", mapOf("screen" to getScreenName()))
                    // Nothing downloads, so the dialog shown by the crop tap goes.
                    dismissProgressDialog()
                    Toast.makeText(this, "Permission required", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the saved-state lookup in onCreate, so a recreated activity keeps the same
        // wallpaper.
        outState.putSerializable(EXTRA_WALLPAPER, wallpaper)
    }

    private fun onCropResult(result: ActivityResult) {
        // Any other result code, such as a cancelled crop, leaves the preview open for another
        // attempt.
        if (result.resultCode == RESULT_OK) {
            Toast.makeText(this, R.string.wallpaper_set_confirmation_toast, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun showProgressDialog() = ProgressAlertDialog.newInstance(getString(R.string.downloading)) { }
            .also {
                it.show(supportFragmentManager, "download_progress")
                progressDialog = it
            }

    private fun dismissProgressDialog() {
        // dismissAllowingStateLoss lets this run even after the instance state has been saved.
        // Clearing the field makes a second call do nothing.
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }

    private fun downloadAndCrop() {
        // Permission is requested only when Utilities.ATLEAST_Q is false and the permission is not
        // yet held. The answer returns to onRequestPermissionsResult under REQ_WRITE_STORAGE.
        if(!Utilities.ATLEAST_Q && !NetworkStatus.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityState.requestPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE, REQ_WRITE_STORAGE)
            onEvent("request_write_perms")
            return
        }
        val uriData = viewModel.downloadWallpaper(wallpaper)
        // Handle only the first result, then stop observing
        uriData.observe(this) { uri ->
            dismissProgressDialog()
            // Uri.EMPTY is treated as the download failure signal. Any other Uri becomes the data
            // of the crop intent.
            if (uri == Uri.EMPTY) {
                Toast.makeText(this, R.string.image_download_error, Toast.LENGTH_SHORT).show()
                onEvent("wallpaper_response_error")
            } else {
                onEvent("market_to_wallpaper_crop")
                cropLauncher.launch(Intent(this, WallpaperCropActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    data = uri
                })
            }
            // Removing this activity's observers after the first value means a later emission of
            // the same LiveData cannot launch a second crop.
            uriData.removeObservers(this)
        }
    }

    companion object {
        private const val EXTRA_WALLPAPER = "wallpaper"

        /**
         * MENU_ITEM_CROP only needs to differ from the other item ids in this menu.
         * REQ_WRITE_STORAGE ties the permission request to its result.
         */
        private const val MENU_ITEM_CROP = 101
        private const val REQ_WRITE_STORAGE = 1001

        /**
         * Callers should start this screen through createIntent, because onCreate reads the
         * wallpaper from EXTRA_WALLPAPER and finishes if it is absent.
         */
        fun createIntent(context: Context, wallpaper: Wallpaper): Intent =
                Intent(context, WallpaperPreviewActivity::class.java).putExtra(EXTRA_WALLPAPER, wallpaper)
    }
}
