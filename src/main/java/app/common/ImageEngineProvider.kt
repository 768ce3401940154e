/*
 * create returns a new ImageEngine on each call; its loadImage hands the URL to Glide, which ties
 * the load to the given context's lifecycle.
 */
package app.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

/**
 * The image loader handed to the picture picker: Glide.
 */
object ImageEngineProvider {
    fun create(): ImageEngine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }
    }
}
