// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry here serves: the members the app calls.
// The gallery is the system picker (ACTION_GET_CONTENT); the picked file comes back as one LocalMedia.
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The app's context, taken when the picker opens: a picked content URI is copied into its cache. */
    private static Context context;
    final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        context = fragment.requireContext().getApplicationContext();
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** The picked files of a result intent: the data URI, or each item of its clip data. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // Unlike the library, which reads the selection it stored in the result intent's extras,
        // this stub takes the system picker's clip data first and otherwise its data URI.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                result.add(LocalMedia.of(context, data.getClipData().getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            result.add(LocalMedia.of(context, data.getData()));
        }
        return result;
    }
}
