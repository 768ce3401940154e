// Stand-in for the sntech SDK's SNEvent (the SDK is not served): the ad platforms its events name.
package com.sntech.event;

public class SNEvent {

    public enum AdPlatform {
        CSJ, YLH, BQT, KUAISHOU, SIGMOB, MTG
    }
}
