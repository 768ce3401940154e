// Stand-in for PictureSelector 2.x's ImageEngine (com.luck.picture.lib.engine): loads a picture into a view.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    /**
     * The library's interface declares further loaders (folder, grid, GIF); this stub declares
     * only this one.
     */
    void loadImage(Context context, String url, ImageView imageView);
}
