/*
 * Checks the static Magicbox calls: the version strings, the serial number and storage figures,
 * the watchdog kept on LamyDevice, and the system calls that go through the "lamyproxy" binder
 * service. The effects of those calls are read back from LamyProxyStandIn's public fields.
 * LamyProxyService keeps its link to that service, so setUp releases the link and publishes a
 * fresh object before each test. The last two tests check that a missing or dead service makes
 * calls return false, and that the next call after a release or a failed link looks the service up
 * again.
 */
package android.lamy.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.lamy.baseservice.ILamyProxyService;
import android.lamy.baseservice.LamyProxyService;
import android.net.Uri;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import lamy.stubs.LamyDevice;
import lamy.stubs.LamyProxyStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MagicboxTest {
    private LamyProxyStandIn mProxy;

    @Before
    public void setUp() {
        // Release comes first so that a link kept from an earlier test is not used against this
        // test's new object.
        LamyProxyService.getService().release();
        mProxy = publish();
    }

    /**
     * Each call registers a new object under "lamyproxy". A caller that already holds a link keeps
     * using the old object until the link is released.
     */
    private static LamyProxyStandIn publish() {
        LamyProxyStandIn proxy = new LamyProxyStandIn();
        ShadowServiceManager.addBinderService("lamyproxy", ILamyProxyService.class, proxy);
        return proxy;
    }

    @Test
    public void versionsSerialAndStorage() {
        assertEquals("V1.001", Magicbox.getApiVersion());
        assertEquals("V1.000", Magicbox.getSdkVersion());
        assertEquals("V16", Magicbox.getAndroidVersion());
        assertEquals("examplevendor", Magicbox.getVendor());

        assertTrue(Magicbox.setSerialNo("SN-0042"));
        assertEquals("SN-0042", Magicbox.getSerialNo());

        // 4 KiB blocks: 4096 MiB in all, 1024 MiB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);
        SystemInfo info = Magicbox.getSystemInfo();
        assertEquals(4096f, info.internalStorageCap, 0.01f);
        assertEquals(1024f, info.remainingInternalStorageCap, 0.01f);
        // getSystemInfo carries the serial number set just above.
        assertEquals("SN-0042", info.serialNo);
    }

    @Test
    public void watchdog() {
        assertTrue(Magicbox.enableWatchdog());
        assertTrue(LamyDevice.get().isWatchdogEnabled());
        assertTrue(Magicbox.feedWatchdog());
        assertTrue(Magicbox.feedWatchdog());
        // Each feedWatchdog is counted on LamyDevice, so two feeds read back as 2.
        assertEquals(2, LamyDevice.get().watchdogFeeds());
        assertTrue(Magicbox.disableWatchdog());
        assertFalse(LamyDevice.get().isWatchdogEnabled());
    }

    @Test
    public void systemCallsReachLamyproxy() throws Exception {
        assertTrue(Magicbox.enableTimmingPoweron("2017-07-07 12:30:30"));
        // The expected value is the same string parsed with the same pattern in the default time
        // zone, and it must equal the milliseconds the proxy received.
        long when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-07-07 12:30:30").getTime();
        assertEquals(when, mProxy.powerOnTime);
        assertTrue(mProxy.powerOnEnabled);
        assertTrue(Magicbox.disableTimmingPoweron());
        assertFalse(mProxy.powerOnEnabled);

        assertTrue(Magicbox.setTime(1500000000000L));
        assertEquals(1500000000000L, mProxy.time);
        // The zone reaches the proxy as its ID string.
        assertTrue(Magicbox.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")));
        assertEquals("Asia/Shanghai", mProxy.timeZone);
        assertTrue(Magicbox.setTimeCalibrationMode(2));
        assertEquals(2, mProxy.timeCalibrationMode);
        // The activity name given here is what ends up in the proxy's launcherActivity field.
        assertTrue(Magicbox.setDefaultLaucher("com.example.home", "com.example.home.Main"));
        assertEquals("com.example.home.Main", mProxy.launcherActivity);

        Uri apk = Uri.parse("file:///sdcard/app.apk");
        assertTrue(Magicbox.installPackage(apk));
        assertTrue(Magicbox.installPackageSlient(Uri.parse("file:///sdcard/quiet.apk")));
        assertEquals(apk, mProxy.installed.get(0));
        assertEquals("file:///sdcard/quiet.apk", mProxy.installedSilently.get(0).toString());

        assertTrue(Magicbox.hideNavigationBar());
        assertFalse(mProxy.navigationBarShown);
        assertTrue(Magicbox.showNavigationBar());
        assertTrue(mProxy.navigationBarShown);

        assertTrue(Magicbox.sleep());
        assertSame(LamyProxyStandIn.Power.ASLEEP, mProxy.power);
        assertTrue(Magicbox.wakeup());
        assertSame(LamyProxyStandIn.Power.AWAKE, mProxy.power);
        // The boolean passed to reboot and shutdown shows up as the proxy's confirmed field: true
        // here, false after shutdown(false).
        assertTrue(Magicbox.reboot(true));
        assertSame(LamyProxyStandIn.Power.REBOOTING, mProxy.power);
        assertTrue(mProxy.confirmed);
        assertTrue(Magicbox.shutdown(false));
        assertSame(LamyProxyStandIn.Power.SHUT_DOWN, mProxy.power);
        assertFalse(mProxy.confirmed);
    }

    @Test
    public void badInputMakesNoCall() {
        // Unparseable or null input makes the call return false without reaching the proxy, so
        // powerOnEnabled stays false.
        assertFalse(Magicbox.enableTimmingPoweron("next tuesday"));
        assertFalse(mProxy.powerOnEnabled);
        assertFalse(Magicbox.setTimeZone(null));
        assertFalse(Magicbox.installPackage(null));
    }

    @Test
    public void withoutLamyproxyEveryCallFailsAndReleaseLooksItUpAgain() {
        // With the service marked unavailable and the held link released, each call returns false
        // instead of throwing.
        ShadowServiceManager.setServiceAvailability("lamyproxy", false);
        LamyProxyService.getService().release();
        assertFalse(Magicbox.sleep());
        assertFalse(Magicbox.setTime(1L));
        assertFalse(Magicbox.disableTimmingPoweron());

        ShadowServiceManager.setServiceAvailability("lamyproxy", true);
        // This sleep links to first, and second is published only after that link exists.
        LamyProxyStandIn first = publish();
        assertTrue(Magicbox.sleep());
        LamyProxyStandIn second = publish();
        assertTrue(Magicbox.hideNavigationBar());
        // The held link still points to first, so hideNavigationBar changes first and leaves
        // second at its shown value of true.
        assertFalse(first.navigationBarShown);
        assertTrue(second.navigationBarShown);

        LamyProxyService.getService().release();
        assertTrue(Magicbox.hideNavigationBar());
        // After the release the lookup finds second. Its launcherPackage is still null, so no
        // launcher call reached it.
        assertFalse(second.navigationBarShown);
        assertNull(second.launcherPackage);
    }

    /** Binders whose links fail, as on a service that died just before the link. */
    @Implements(Binder.class)
    public static class ShadowDyingBinder {
        /**
         * While this flag is true, every linkToDeath throws DeadObjectException. It is static so
         * the test can switch it for binder objects that Robolectric creates.
         */
        static boolean sDead;

        @Implementation
        protected void linkToDeath(IBinder.DeathRecipient recipient, int flags) throws RemoteException {
            if (sDead) {
                throw new DeadObjectException();
            }
        }
    }

    @Test
    @Config(shadows = ShadowDyingBinder.class)
    public void aLamyproxyDeadAtLookupIsLookedUpAgain() {
        LamyProxyStandIn dead = publish();
        ShadowDyingBinder.sDead = true;
        // When linkToDeath throws during the lookup, sleep returns false and never reaches the
        // object, which stays AWAKE.
        assertFalse(Magicbox.sleep());
        assertSame(LamyProxyStandIn.Power.AWAKE, dead.power);

        ShadowDyingBinder.sDead = false;
        // Once links work again, the next call looks the service up afresh and reaches the newly
        // published object, so a failed link is not kept.
        LamyProxyStandIn restarted = publish();
        assertTrue(Magicbox.sleep());
        assertSame(LamyProxyStandIn.Power.ASLEEP, restarted.power);
    }
}
