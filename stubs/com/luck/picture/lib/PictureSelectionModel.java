// Stand-in for PictureSelector 2.x's selection builder (com.luck.picture.lib): the options the app sets.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final int chooseMode;
    private int maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    /** 1 = single selection. */
    public PictureSelectionModel selectionMode(int mode) {
        maxSelectNum = mode == 1 ? 1 : maxSelectNum;
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCompress(boolean enable) {
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    /** Opens the picker; the fragment's onActivityResult receives [requestCode]. */
    public void forResult(int requestCode) {
        // The real selector starts its own picker activity, but this stub sends a system
        // ACTION_GET_CONTENT image intent and ignores the engine, camera and compress options.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        selector.fragment.startActivityForResult(intent, requestCode);
    }
}
