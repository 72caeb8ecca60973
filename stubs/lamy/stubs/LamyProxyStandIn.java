/*
 * Stand-in for the device's system service "lamyproxy" (ILamyProxyService), which belongs to the
 * device's system and is not rebuilt here. It keeps the system state as the calls set it and
 * returns true for each call it carried out. The host part publishes it with
 * ShadowServiceManager.addBinderService("lamyproxy", ILamyProxyService.class, new LamyProxyStandIn()).
 */
package lamy.stubs;

import android.lamy.baseservice.ILamyProxyService;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class LamyProxyStandIn extends ILamyProxyService.Stub {
    public enum Power { AWAKE, ASLEEP, SHUT_DOWN, REBOOTING }

    public long time = 0;
    public String timeZone = TimeZone.getDefault().getID();
    public int timeCalibrationMode = 0;
    public String launcherPackage = null;
    public String launcherActivity = null;
    /* packages installed with the prompt, and silently, in order */
    public final List<Uri> installed = new ArrayList<>();
    public final List<Uri> installedSilently = new ArrayList<>();
    public long powerOnTime = 0;
    public boolean powerOnEnabled = false;
    public boolean navigationBarShown = true;
    public Power power = Power.AWAKE;
    /* whether the last shutdown or reboot asked for the confirm prompt */
    public boolean confirmed = false;

    @Override
    public synchronized boolean setTime(long t) {
        if (t < 0) {
            return false;
        }
        time = t;
        return true;
    }

    @Override
    public synchronized boolean setTimeZone(String id) {
        if (!Arrays.asList(TimeZone.getAvailableIDs()).contains(id)) {
            return false;
        }
        timeZone = id;
        return true;
    }

    @Override
    public synchronized boolean setTimeCalibrationMode(int mode) {
        timeCalibrationMode = mode;
        return true;
    }

    @Override
    public synchronized boolean setDefaultLaucher(String packageName, String activityName) {
        if (packageName == null || activityName == null) {
            return false;
        }
        launcherPackage = packageName;
        launcherActivity = activityName;
        return true;
    }

    @Override
    public synchronized boolean shutdown(boolean confirm) {
        power = Power.SHUT_DOWN;
        confirmed = confirm;
        return true;
    }

    @Override
    public synchronized boolean reboot(boolean confirm) {
        power = Power.REBOOTING;
        confirmed = confirm;
        return true;
    }

    @Override
    public synchronized boolean sleep() {
        power = Power.ASLEEP;
        return true;
    }

    @Override
    public synchronized boolean wakeup() {
        power = Power.AWAKE;
        return true;
    }

    @Override
    public synchronized boolean installPackageSliently(Uri uri) {
        return uri != null && installedSilently.add(uri);
    }

    @Override
    public synchronized boolean installPackage(Uri uri) {
        return uri != null && installed.add(uri);
    }

    @Override
    public synchronized boolean enableTimmingPowerOn(long t) {
        powerOnTime = t;
        powerOnEnabled = true;
        return true;
    }

    @Override
    public synchronized boolean disableTimmingPowerOn() {
        powerOnEnabled = false;
        return true;
    }

    @Override
    public synchronized boolean showNavigationBar() {
        navigationBarShown = true;
        return true;
    }

    @Override
    public synchronized boolean hideNavigationBar() {
        navigationBarShown = false;
        return true;
    }
}
