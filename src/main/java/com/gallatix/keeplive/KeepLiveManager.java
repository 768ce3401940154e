package com.gallatix.keeplive;

import android.app.Application;

/**
 * Holds what the keep-alive module needs from the app: the application and the ad slot id of its pages.
 */
public class KeepLiveManager {
    public static Application sApplication;
    public static String mAdId;
}
