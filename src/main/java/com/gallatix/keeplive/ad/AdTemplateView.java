package com.gallatix.keeplive.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The ad slot of the keep-alive pages: a container that a template ad is placed in.
 */
public class AdTemplateView extends FrameLayout {

    public AdTemplateView(Context context) {
        super(context);
    }

    public AdTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
