/*
 * Runs each library class's own main method inside Robolectric, with LamyProxyStandIn published
 * under "lamyproxy" before the module mains run. BaseService.main goes first, and the @After hook
 * binds a new NativeService so that the BaseService binding does not carry into other tests.
 */
package android.lamy;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.FakeService;
import android.lamy.baseservice.ILamyProxyService;
import android.lamy.baseservice.LamyProxyService;
import android.lamy.baseservice.NativeService;
import android.lamy.bluetooth.Bluetooth;
import android.lamy.display.light.InfraLight;
import android.lamy.display.light.LaserLight;
import android.lamy.display.light.StatusLight;
import android.lamy.display.light.StatusLightSettings;
import android.lamy.display.light.WhiteLight;
import android.lamy.display.screen.Screen;
import android.lamy.misc.Misc;
import android.lamy.net.wifi.Wifi;
import android.lamy.net.wired.Wired;
import android.lamy.system.Magicbox;

import lamy.stubs.LamyProxyStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** The classes' own main self-tests, run with assertions on and FakeService bound. */
@RunWith(RobolectricTestRunner.class)
public class MainSelfTestsTest {
    @After
    public void unbind() {
        // BaseService.getService() is also used by BaseServiceTest, which rebinds NativeService
        // after each of its tests in the same way.
        BaseService.getService().bindService(new NativeService());
    }

    @Test
    public void mainSelfTestsPassOnFakeService() {
        BaseService.main(null);
        // BaseService.main left FakeService bound
        ShadowServiceManager.addBinderService("lamyproxy", ILamyProxyService.class, new LamyProxyStandIn());
        // Called after publishing, so anything LamyProxyService held from earlier calls is dropped
        // before the mains below run. LamyFingerPrintManagerTest uses the same
        // release-then-publish order.
        LamyProxyService.getService().release();
        String[] none = new String[0];
        // These mains receive an empty array, while BaseService.main above receives null.
        FakeService.main(none);
        Magicbox.main(none);
        Screen.main(none);
        WhiteLight.main(none);
        InfraLight.main(none);
        LaserLight.main(none);
        StatusLight.main(none);
        StatusLightSettings.main(none);
        Wifi.main(none);
        Wired.main(none);
        Bluetooth.main(none);
        Misc.main(none);
    }
}
