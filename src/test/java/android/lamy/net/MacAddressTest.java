/*
 * Checks that MAC addresses set through Wired, Wifi and Bluetooth are kept separately for each
 * type and index, and that an index outside the available range gives null instead of an object.
 */
package android.lamy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.lamy.bluetooth.Bluetooth;
import android.lamy.net.wifi.Wifi;
import android.lamy.net.wired.Wired;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MacAddressTest {
    @Test
    public void macAddressesAreKeptPerInterface() {
        String wired0 = Wired.getWired(0).getMacAddress();
        assertTrue(Wired.getWired(1).setMacAddress("02:00:00:00:00:01"));
        assertEquals("02:00:00:00:00:01", Wired.getWired(1).getMacAddress());
        // Setting wired interface 1 leaves interface 0's address as it was.
        assertEquals(wired0, Wired.getWired(0).getMacAddress());

        assertTrue(Wifi.getWifi(0).setMacAddress("02:00:00:00:00:02"));
        assertEquals("02:00:00:00:00:02", Wifi.getWifi(0).getMacAddress());

        assertTrue(Bluetooth.getBluetooth(0).setMacAddress("02:00:00:00:00:03"));
        assertEquals("02:00:00:00:00:03", Bluetooth.getBluetooth(0).getMacAddress());
        // The Bluetooth address is held apart from the Wi-Fi one, so setting it does not change
        // Wi-Fi 0.
        assertEquals("02:00:00:00:00:02", Wifi.getWifi(0).getMacAddress());

        assertNull(Wired.getWired(10));
        assertNull(Wifi.getWifi(-1));
        assertNull(Bluetooth.getBluetooth(10));
    }
}
