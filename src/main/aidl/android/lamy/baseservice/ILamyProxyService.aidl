package android.lamy.baseservice;

import android.net.Uri;

/**
 * The system service "lamyproxy": power and system settings on behalf of LamyProxyService.
 */
interface ILamyProxyService {
    boolean setTime(long time);
    boolean setTimeZone(String timeZone);
    boolean setTimeCalibrationMode(int mode);
    boolean setDefaultLaucher(String packageName, String activityName);
    boolean shutdown(boolean confirm);
    boolean reboot(boolean confirm);
    boolean sleep();
    boolean wakeup();
    boolean installPackageSliently(in Uri uri);
    boolean installPackage(in Uri uri);
    boolean enableTimmingPowerOn(long time);
    boolean disableTimmingPowerOn();
    boolean showNavigationBar();
    boolean hideNavigationBar();
}
