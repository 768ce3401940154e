// Stand-in for the sntech ad-revenue SDK's SNEvent (com.sntech.event): the ad networks a reported show can come from.
package com.sntech.event;

public class SNEvent {

    public enum AdPlatform {
        CSJ, YLH, BQT, KUAISHOU, SIGMOB, MTG
    }
}
