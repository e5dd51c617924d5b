/*
 * Shows one image full screen in a zoomable gesture view: the path comes from the IMAGE_PATH
 * intent extra and is loaded with Glide, and the back control closes the activity.
 */
package com.pritalia.freeapp.whatsdeleted

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alexvasilkov.gestures.views.GestureImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pritalia.freeapp.warecovery.R

class GalleryViewActivity : AppCompatActivity() {

    @BindView(R.id.image_view)
    lateinit var mImageView: GestureImageView

    @OnClick(R.id.back)
    fun clickBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_gallery_view)
        // Binding must follow setContentView so the bound image view and click handler find their
        // views in the inflated layout.
        ButterKnife.bind(this)
        val path = intent.getStringExtra("IMAGE_PATH")
        // The profile drawable shows while the image loads.
        Glide.with(this)
            .load(path)
            .apply(RequestOptions().placeholder(R.drawable.profile))
            .into(mImageView)

    }
}
