/*
 * Checks the AddressCache singleton under Robolectric. Addresses saved with a timestamp load back
 * unchanged. isCacheValid depends on two things: how old that timestamp is, and whether the
 * device's ANDROID_ID still matches. Each test first saves through saveAddresses and then reads
 * through the same singleton and app context.
 */
package app.push.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressCacheTest {

    final Context context = RuntimeEnvironment.getApplication();
    final AddressCache cache = AddressCache.getInstance();
    /**
     * One IPv4 and one bracketed IPv6 host:port pair, so both forms must survive a save and load
     * unchanged.
     */
    final ArrayList<String> addresses = new ArrayList<>(Arrays.asList("127.0.0.1:8080", "[::1]:8081"));

    @Test
    public void savedAddressesLoadAndStayValidFor2Hours() {
        // Before anything is saved in this test, the cache counts as invalid.
        assertFalse(cache.isCacheValid(context, "RONG"));
        // The save time is two hours minus 60000 ms ago, that is now − 7,140,000 ms, so the entry
        // sits one minute inside its two-hour window.
        cache.saveAddresses(context, addresses, System.currentTimeMillis() - 2 * 60 * 60 * 1000 + 60000);

        assertEquals(addresses, cache.loadAddresses(context));
        assertTrue(cache.isCacheValid(context, "RONG"));
    }

    @Test
    public void expiredCacheIsInvalid() {
        // One millisecond past the two hours. The addresses still load, but the entry no longer
        // counts as valid.
        cache.saveAddresses(context, addresses, System.currentTimeMillis() - 2 * 60 * 60 * 1000 - 1);

        assertEquals(addresses, cache.loadAddresses(context));
        assertFalse(cache.isCacheValid(context, "RONG"));
    }

    @Test
    public void cacheOfAnotherDeviceIdIsInvalid() {
        cache.saveAddresses(context, addresses, System.currentTimeMillis());
        // ANDROID_ID changes after a fresh save, and the entry turns invalid. Validity is
        // therefore tied to the id present when the entry was saved.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");

        assertFalse(cache.isCacheValid(context, "RONG"));
    }
}
