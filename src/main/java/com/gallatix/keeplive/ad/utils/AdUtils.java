/*
 * Provides static helpers for ad views: mapping a platform name to the SNEvent ad platform enum,
 * detaching a view from its parent, and finding the AppCompatActivity behind a context.
 */
package com.gallatix.keeplive.ad.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;

import com.sntech.event.SNEvent;

public class AdUtils {


    /**
     * Unknown or null names fall back to CSJ, as does pangle; the numeric names 460 and 744 map
     * the same way as gdt and baidu.
     */
    public static SNEvent.AdPlatform convertAdPlatform(String adPlatform) {
        SNEvent.AdPlatform ret = SNEvent.AdPlatform.CSJ;
        if (TextUtils.equals("pangle", adPlatform)) {
            ret = SNEvent.AdPlatform.CSJ;
        } else if (TextUtils.equals("gdt", adPlatform)) {
            ret = SNEvent.AdPlatform.YLH;
        } else if (TextUtils.equals("baidu", adPlatform)) {
            ret = SNEvent.AdPlatform.BQT;
        } else if (TextUtils.equals("ks", adPlatform)) {
            ret = SNEvent.AdPlatform.KUAISHOU;
        } else if (TextUtils.equals("sigmob", adPlatform)) {
            ret = SNEvent.AdPlatform.SIGMOB;
        } else if (TextUtils.equals("mintegral", adPlatform)) {
            ret = SNEvent.AdPlatform.MTG;
        } else if (TextUtils.equals("460", adPlatform)) {
            ret = SNEvent.AdPlatform.YLH;
        } else if (TextUtils.equals("744", adPlatform)) {
            ret = SNEvent.AdPlatform.BQT;
        }

        Log.d("AdUtils::", "convertAdPlatform: " + ret + ", name: " + adPlatform);
        return ret;
    }

    /**
     * A null view, or one whose parent is not a ViewGroup, is left as it is.
     */
    public static void removeFromParent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(child);
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers until one is an AppCompatActivity: a theme wrapper around such
     * an activity returns it after one step, while an application context, whose base is not a
     * wrapper, ends the loop with null.
     */
    public static AppCompatActivity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
