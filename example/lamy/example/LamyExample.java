/*
 * One short app-side run of the library under Robolectric, the host here:
 *     mvn -q test -Dtest=LamyExample
 * It does the host's part (publishes the stand-ins of stubs/, presents an NFC card and a finger),
 * then what an app does with each module, printing each result.
 */
package lamy.example;

import android.content.Context;
import android.lamy.baseservice.ILamyProxyService;
import android.lamy.display.light.StatusLight;
import android.lamy.display.light.WhiteLight;
import android.lamy.display.screen.Screen;
import android.lamy.fingerprint.FingerPrint;
import android.lamy.fingerprint.IFingerprintManagerService;
import android.lamy.fingerprint.LamyFingerPrintManager;
import android.lamy.log.LamyLogBean;
import android.lamy.log.LamyLogDictionary;
import android.lamy.log.LamyLogManager;
import android.lamy.misc.Misc;
import android.lamy.net.eth.EthInfo;
import android.lamy.net.wifi.Wifi;
import android.lamy.nfc.Nfc;
import android.lamy.system.Magicbox;
import android.lamy.system.SystemInfo;
import android.net.IEthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.os.Environment;

import java.util.Arrays;

import lamy.stubs.EthernetStandIn;
import lamy.stubs.FingerprintServiceStandIn;
import lamy.stubs.LamyDevice;
import lamy.stubs.LamyProxyStandIn;
import lamy.stubs.LogProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs under Robolectric so the ShadowServiceManager, ShadowStatFs and content-provider setup in
 * run take effect for the library calls made in the same test.
 */
@RunWith(RobolectricTestRunner.class)
public class LamyExample {
    /**
     * Prints one labelled result per line as "what: result". A null result prints as "null"
     * because it goes through string concatenation.
     */
    private static void show(String what, Object result) {
        System.out.println(what + ": " + result);
    }

    @Test
    public void run() {
        /* the host's part */
        Context context = RuntimeEnvironment.getApplication();
        // Publishes LamyProxyStandIn under the name "lamyproxy" before any module call is made, so
        // that lookups of that name find a binder.
        ShadowServiceManager.addBinderService("lamyproxy", ILamyProxyService.class, new LamyProxyStandIn());
        ShadowServiceManager.addBinderService("lamyfingerprint", IFingerprintManagerService.class,
                new FingerprintServiceStandIn());
        // Registers LogProviderStandIn as a content provider under the authority "DHLogs" before
        // the makeLog and findLogs calls near the end of run.
        Robolectric.setupContentProvider(LogProviderStandIn.class, "DHLogs");
        EthernetStandIn ethernet = new EthernetStandIn();
        // Builds a static IP configuration for interface "eth0". The ethernet line at the end of
        // run reads it back through EthInfo.
        IpConfiguration eth0 = new IpConfiguration();
        eth0.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
        eth0.setStaticIpConfiguration(new StaticIpConfiguration.Builder()
                .setIpAddress(new LinkAddress("198.51.100.7/24")).build());
        ethernet.setConfiguration("eth0", eth0);
        ShadowServiceManager.addBinderService(Context.ETHERNET_SERVICE, IEthernetManager.class, ethernet);
        // Gives the data directory fixed block counts, so the storage figures in the system info
        // line come from known values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2097152, 524288, 524288);
        // Presents a card with UID bytes 0a 0b 0c 0d on the device, so the NFC reset, auth, write
        // and read below have a card to act on.
        LamyDevice.get().presentCard(0, new byte[] {0x0a, 0x0b, 0x0c, 0x0d}, 4);
        // Puts the bytes of "a finger" on the sensor. The same bytes are passed later to
        // compareUseExImage and collectFromExImage, so those calls work on the finger collected
        // here.
        LamyDevice.get().fingerprint.putFinger("a finger".getBytes());

        /* what an app does */
        show("API version", Magicbox.getApiVersion());
        show("SDK version", Magicbox.getSdkVersion());
        show("set serial", Magicbox.setSerialNo("LAMY-0001"));
        SystemInfo info = Magicbox.getSystemInfo();
        show("system info", "Android " + info.androidVersion + ", serial " + info.serialNo + ", storage "
                + info.remainingInternalStorageCap + " of " + info.internalStorageCap + " MiB free");
        // The time is passed as a "yyyy-MM-dd HH:mm:ss" string, the same form BaseServiceTest
        // sends to setTimmingPoweron.
        show("timed power-on", Magicbox.enableTimmingPoweron("2030-01-01 08:00:00"));

        Screen screen = Screen.getScreen(0);
        show("screen 0", screen.getWidth() + "x" + screen.getHeight() + ", rotated " + screen.getRotation()
                + ", backlight " + screen.getBackLightState());

        WhiteLight white = WhiteLight.getLight(0);
        show("white light on at 70", white.turnOn(70) + ", now " + white.getState() + " at " + white.getBrightness());
        StatusLight status = StatusLight.getLight(0);
        // The two arguments are the on and off times. The settings are then read back to show
        // whether blinking took effect.
        show("status light blinking", status.enableBlink(500, 500) + ", blink " + status.getLightSettings().blinkEnable);
        show("wifi MAC", Wifi.getWifi(0).getMacAddress());

        Misc misc = Misc.getMisc();
        show("GPIO 2 set high", misc.setGPIOLevel(2, 1) + ", level " + misc.getGPIOLevel(2));
        show("temperature", misc.getTemperature());
        Misc.Cmd cmd = new Misc.Cmd();
        cmd.req = "uname -s";
        // The shell output is read from cmd.rsp after runShell returns, and trim drops the
        // trailing newline.
        show("shell 'uname -s'", misc.runShell(cmd) + ", " + cmd.rsp.trim());

        Nfc nfc = Nfc.getNfc(0);
        // The lambda parameter is named status2 because Java does not let a lambda parameter reuse
        // the name of the local StatusLight status.
        nfc.setDataListener((status2, type, uid) -> show("NFC card", "type " + type + ", uid " + Arrays.toString(uid)));
        nfc.startResetCard();
        byte[] block = "hello, NFC card!".getBytes();
        byte[] back = new byte[16];
        // The && chain stops at the first failing step, so a refused auth skips both write and
        // read. In that case back stays all zero bytes.
        boolean written = nfc.auth(4, 0x60, new byte[] {-1, -1, -1, -1, -1, -1}) && nfc.write(4, block) && nfc.read(4, back);
        show("NFC block 4 written and read", written + ", " + new String(back));
        // Clears the listener so that later card events no longer call show.
        nfc.setDataListener(null);

        FingerPrint fp = FingerPrint.getFingerPrint();
        show("fingerprint collected", fp.collect(0, 0, 1, 3000) + ", templates " + fp.getMbNum(0));
        show("fingerprint compared", "matches index " + fp.compareUseExImage(0, "a finger".getBytes()));

        LamyFingerPrintManager manager = LamyFingerPrintManager.getService();
        byte[] ver = new byte[32];
        manager.getVersionId(ver);
        // The 32-byte buffer is only partly filled. new String keeps the trailing zero chars, and
        // trim removes them because they are below ' '.
        show("fingerprint module version", new String(ver).trim());
        byte[] feature = manager.collectFromExImage("a finger".getBytes()).feature;
        // Compares a feature with itself. LamyFingerPrintManagerTest expects a score of 100 for a
        // matching pair.
        show("fingerprint manager match score", manager.compareFingerPrintFeature(feature, feature));

        LamyLogManager.makeLog(context, "admin", LamyLogDictionary.USER_LOGIN, LamyLogDictionary.Type.CATEGORY_USER);
        for (LamyLogBean log : LamyLogManager.findLogs(context)) {
            show("log", log.getRecord_time() + " " + log.getUser() + "@" + log.getIp() + " " + log.getContent());
        }

        // Reads the address of the eth0 configuration published to the ethernet service at the
        // start of run.
        show("ethernet address", new EthInfo(context).getEthInfoIpAddress());
    }
}
