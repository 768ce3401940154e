// Stand-in for the sntech ad-revenue SDK's entry point (com.sntech.ads.SNADS), plain, no network: it records each ad
// show reported to it (network, placement, price); it asks for no permissions, so a permission result is only kept.
package com.sntech.ads;

import android.app.Activity;

import com.sntech.event.SNEvent;

import java.util.ArrayList;
import java.util.List;

public final class SNADS {

    /** One reported ad show. */
    public static final class AdShow {
        public final SNEvent.AdPlatform platform;
        public final String ritId;
        public final double ecpm;

        AdShow(SNEvent.AdPlatform platform, String ritId, double ecpm) {
            this.platform = platform;
            this.ritId = ritId;
            this.ecpm = ecpm;
        }
    }

    private static final List<AdShow> shows = new ArrayList<>();
    private static int permissionRequestCode = -1;

    private SNADS() {
    }

    public static void showAd(Activity activity, SNEvent.AdPlatform platform, String ritId, double ecpm) {
        shows.add(new AdShow(platform, ritId, ecpm));
    }

    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
                                                 int[] grantResults) {
        permissionRequestCode = requestCode;
    }

    /** The request code of the last permission result handed in, -1 before any. */
    public static int getPermissionRequestCode() {
        return permissionRequestCode;
    }

    /** The shows reported so far, oldest first. */
    public static List<AdShow> getShows() {
        return new ArrayList<>(shows);
    }
}
