package android.lamy.system;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.LamyProxyService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端硬件基础系统模块控制接口.
 * Terminal hardware basic system module control interface.
 */
public class Magicbox {
    private static final String TAG = "LamyMagicbox";

    private static final String sSrvName = "system";
    /**
     * Both service handles are fetched once, when the class loads, and shared by all static
     * methods.
     */
    private static BaseService mService = BaseService.getService();
    private static LamyProxyService mLamyProxyService = LamyProxyService.getService();

    /**
     * 获取 Magicbox API版本号
     * Obtain Magicbox API version number
     * <p>
     * @return 当前  API 版本号 <br/>
     *         Current API version <br/>
     *         V1.001
     */
    public static String getApiVersion() {
        try {
            // A null params object means the request carries no arguments. A reply without
            // "version" throws JSONException and the method returns null.
            JSONObject ret = mService.request(sSrvName, "getApiVersion", null);
            return ret.getString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "getApiVersion failed");
        return null;
    }

    /**
     * 获取 SDK 版本号 <br/>
     * Obtain the SDK version number <br/>
     * <p>
     * @return 当前 SDK 版本号 <br/>
     *                  Current SDK version number <br/>
     *                  V1.000
     */
    public static String getSdkVersion() {
        try {
            JSONObject ret = mService.request(sSrvName, "getSdkVersion", null);
            return ret.getString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "getSdkVersion failed");
        return null;
    }

    /**
     * 获取 安卓的版本号 <br/>
     * Obtain the Android version number <br/>
     * <p>
     * @return 当前安卓的版本号 <br/>
     *                  Get the current Android version number <br/>
     *      V16
     */
    public static String getAndroidVersion() {
        // This makes a full getSystemInfo round trip, including both storage queries, to read one
        // field.
        SystemInfo info = getSystemInfo();
        if (info != null) {
            return info.androidVersion;
        }
        LamyLog.e(TAG, "getAndroidVersion failed");
        return null;
    }

    /**
     * 获取手机存储总空间 <br/>
     * Get phone storage total space
     * <p>
     * @return 当前手机存储总空间， <br/>
     *           单位 M <br/>
     *           Currently, the total space stored on the mobile phone <br/>
     *           The unit is m <br/>
     */
    public static float getInternalStorageTotalSpace() {
        final File path = Environment.getDataDirectory();
        // -1.0f marks "no data directory". A real size is never negative.
        if (path == null) {
            return -1.0f;
        }

        final StatFs stat = new StatFs(path.getPath());
        // Bytes are converted to MiB, for example 8589934592 / 1048576 = 8192.0. A float keeps
        // about 7 significant digits, so very large sizes lose their low digits.
        return (stat.getTotalBytes() / (1024.0f * 1024.0f));
    }

    /**
     * 获取手机存储剩余空间 <br/>
     * Get the remaining space in mobile phone storage
     * <p>
     * @return 当前手机存储剩余空间， 单位 M <br/>
     *                  The current remaining space in the mobile phone storage is the unit M
     */
    public static float getInternalStorageFreeSpace() {
        final File path = Environment.getDataDirectory();
        if (path == null) {
            return -1.0f;
        }

        final StatFs stat = new StatFs(path.getPath());
        // StatFs.getFreeBytes counts blocks reserved for the system too, so the figure can exceed
        // what apps can actually use.
        return (stat.getFreeBytes() / (1024.0f * 1024.0f));
    }

    /**
     * 获取终端当前系统信息 <br/>
     * Obtain the current system information of the terminal
     * <p>
     * @return 终端当前系统信息 <br/>
     *                  Terminal's current system information
     */
    public static SystemInfo getSystemInfo() {
        try {
            JSONObject ret = mService.request(sSrvName, "getSystemInfo", null);

            // A reply without "info" throws JSONException. If importFromJson returns null, the
            // storage fields are skipped and null is returned.
            SystemInfo info = SystemInfo.importFromJson(ret.getJSONObject("info"));
            if (info != null) {
                // Both storage figures are measured locally and overwrite whatever the service
                // reply contained.
                info.remainingInternalStorageCap = getInternalStorageFreeSpace();
                info.internalStorageCap = getInternalStorageTotalSpace();
            }

            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "getSystemInfo failed");
        return null;
    }

    /**
     * 获取设备的序列号 <br/>
     * Obtain the serial number of the device
     * <p>
     * @return 设备的序列号 <br/>
     *               Serial number of the device
     */

    public static String getSerialNo() {
        // Like getAndroidVersion, this reads one field out of a full system-info fetch.
        SystemInfo info = getSystemInfo();
        if (info != null) {
            return info.serialNo;
        }
        LamyLog.e(TAG, "getSerialNo failed");
        return null;
    }

    /**
     * 设置设备的序列号 <br/>
     * Set the serial number of the device
     * <p>
     * @param serialno 序列号 <br/>
     *                 serial number
     * @return 调用结果 <br/>
     *         Call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *         the call is successful / false is false <br/>
     */
    public static boolean setSerialNo(final String serialno) {
        try {
            JSONObject params = new JSONObject();
            params.put("sn", serialno);
            mService.request(sSrvName, "setSerialNum", params);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "setSerialNo as " + serialno + " failed");
        return false;
    }

    /**
     * 获取系统设备生产商信息
     * Obtain system equipment producers information
     * <p>
     * @return 返回信息 <br/>
     *         value:Return information<br/>
     */
    public static String getVendor() {
        // Fixed string. No service call is made.
        return "examplevendor";
    }

    /**
     * 关机 <br/>
     * Shutdown <br/>
     * <p>
     * @param confirm 是否已经弹出关机提示 <br/>
     *                  Has bullet shutdown prompt or not <br/>
     * @return 调用结果 <br/>
     *         Call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *         the call is successful / false is false <br/>
     */
    public static boolean shutdown(boolean confirm) {
        return mLamyProxyService.shutdown(confirm);
    }

    /**
     * 重启 <br/>
     * Reboot <br/>
     * <p>
     * @param confirm 是否已经弹出关机提示 <br/>
     *                Has bullet shutdown prompt or not <br/>
     * @return 调用结果 <br/>
     *         Call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *         the call is successful / false is false <br/>
     */
    public static boolean reboot(boolean confirm) {
        return mLamyProxyService.reboot(confirm);
    }

    /**
     * 启用定时开关机功能 <br/>
     * Enable Scheduled on / off function
     * <p>
     * @param time 开机时间 <br/>
     *               Boot time <br/>
     *     格式为:"yyyy-MM-dd HH:mm:ss" <br/>
     *                  Format:"yyyy-MM-dd HH:mm:ss" <br/>
     * @return 调用结果 <br/>
     *                 Call result <br/>
     *           true(调用成功) / false (调用失败) <br/>
     *           the call is successful / false is false <br/>
     */
    public static boolean enableTimmingPoweron(final String time) {
        // The Calendar only turns the parsed Date into epoch milliseconds.
        Calendar c = Calendar.getInstance();
        try {
            // A new formatter is built per call because SimpleDateFormat holds mutable parse
            // state. It uses the device default time zone and lenient parsing, so out-of-range
            // fields roll over instead of failing. parse(String) may also stop before the end of
            // the input, so trailing text is ignored.
            c.setTime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            LamyLog.e(TAG, "Bad format time string: " + time);
            return false;
        }
        // The boot time is passed as epoch milliseconds, taken in the default time zone at the
        // moment of parsing.
        return mLamyProxyService.enableTimmingPowerOn(c.getTimeInMillis());
    }

    /**
     * 禁用定时开关机功能 <br/>
     * Disable scheduled boot function <br/>
     * @return 调用结果 <br/>
     *         Call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *         the call is successful / false is false <br/>
     */
    public static boolean disableTimmingPoweron() {
        return mLamyProxyService.disableTimmingPowerOn();
    }

    /**
     * 启动看门狗
     * Start the watchdog.
     * @return 调用结果 <br/>
     *         Call the result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *         the call is successful / false is false <br/>
     */
    public static boolean enableWatchdog() {
        try {
            JSONObject params = new JSONObject();
            // Enable and disable send the same command and differ only in this flag.
            params.put("enable", true);
            mService.request(sSrvName, "setWatchdogEnable", params);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "enable watchdog failed");
        return false;
    }

    /**
     * 关闭看门狗
     * Stop the watchdog.
     * @return 调用结果 <br/>
     *         value:call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *          true(call success)/false(call faliure)<br/>
     */
    public static boolean disableWatchdog() {
        try {
            JSONObject params = new JSONObject();
            params.put("enable", false);
            mService.request(sSrvName, "setWatchdogEnable", params);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "disable watchdog failed");
        return false;
    }

    /**
     * 喂看门狗
     * Feed the watchdog.
     * @return 调用结果 <br/>
     *         value:call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *          true(call success)/false(call faliure)<br/>
     */
    public static boolean feedWatchdog() {
        try {
            // No params object is built here, so JSONException cannot occur and only LamyException
            // is caught.
            mService.request(sSrvName, "feedWatchdog", null);
            return true;
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "feedWatchdog failed");
        return false;
    }
    /** 待机  */
    public static boolean sleep(){
        return mLamyProxyService.sleep();
    }
    /** 唤醒  */
    public static boolean wakeup() {
        return mLamyProxyService.wakeup();
    }
    /** 设置系统时间  */
    public static boolean setTime(long when) {
        return mLamyProxyService.setTime(when);
    }
    /** 设置系统时区  */
    public static boolean setTimeZone(TimeZone timeZone) {
        // A null zone returns false without any service call. Otherwise only the zone ID string is
        // sent.
        if (timeZone != null) {
            return mLamyProxyService.setTimeZone(timeZone.getID());
        }
        return false;
    }
    /** 设置系统时间校准模式，
     *   @param  value 校准模式 */
    public static boolean setTimeCalibrationMode(int value) {
        return mLamyProxyService.setTimeCalibrationMode(value);
    }
    /** 设置Home键默认启动APK  */
    public static boolean setDefaultLaucher(String apkName,String activityName){
        return mLamyProxyService.setDefaultLaucher(apkName, activityName);
    }
    /** 静默安装APK  */
    public static boolean installPackageSlient(Uri apkUri){
        return mLamyProxyService.installPackageSlient(apkUri);
    }
    /** 弹窗界面安装APK */
    public static boolean installPackage(Uri apkUri){
        return mLamyProxyService.installPackage(apkUri);
    }
    /** 显示底部导航条  */
    public static boolean showNavigationBar(){
        return mLamyProxyService.showNavigationBar();
    }
    /** 隐藏底部导航条  */
    public static boolean hideNavigationBar(){
        return mLamyProxyService.hideNavigationBar();
    }
    public static void main(String [] args) {
        // These checks run only with assertions enabled (-ea). They need a live service and change
        // the device state, including the serial number and the watchdog.
        assert ("V1.001".equals(getApiVersion()));
        assert ("V1.000".equals(getSdkVersion()));
        assert (getSystemInfo() != null) && "V16".equals(getSystemInfo().androidVersion);
        assert setSerialNo("123456789012345");
        assert "123456789012345".equals(getSerialNo());
        assert enableWatchdog();
        assert disableWatchdog();
        assert feedWatchdog();

        assert enableTimmingPoweron("2017-07-07 12:30:30");
        assert disableTimmingPoweron();
        System.out.println("test pass");

    }
}
