/*
 * Checks that AdUtils.convertAdPlatform maps a network's name, or for some networks its numeric id
 * given as a string, to an SNEvent AdPlatform.
 */
package com.gallatix.keeplive.ad.utils;

import static org.junit.Assert.assertEquals;

import com.sntech.event.SNEvent.AdPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void networkNamesAndIdsMapToEventPlatformsWithCsjForTheRest() {
        assertEquals(AdPlatform.CSJ, AdUtils.convertAdPlatform("pangle"));
        assertEquals(AdPlatform.YLH, AdUtils.convertAdPlatform("gdt"));
        assertEquals(AdPlatform.YLH, AdUtils.convertAdPlatform("460"));
        assertEquals(AdPlatform.BQT, AdUtils.convertAdPlatform("baidu"));
        assertEquals(AdPlatform.BQT, AdUtils.convertAdPlatform("744"));
        assertEquals(AdPlatform.KUAISHOU, AdUtils.convertAdPlatform("ks"));
        assertEquals(AdPlatform.SIGMOB, AdUtils.convertAdPlatform("sigmob"));
        assertEquals(AdPlatform.MTG, AdUtils.convertAdPlatform("mintegral"));
        // A name with no mapping falls back to CSJ, and so does null.
        assertEquals(AdPlatform.CSJ, AdUtils.convertAdPlatform("unity"));
        assertEquals(AdPlatform.CSJ, AdUtils.convertAdPlatform(null));
    }
}
