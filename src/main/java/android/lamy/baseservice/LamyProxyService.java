/*
 * Client for a system service registered with ServiceManager under "lamyproxy", exposed as one
 * shared instance through getService. checkPrepare looks the binder up lazily and links a death
 * recipient, which clears the cached interface when the remote process dies so the next call looks
 * it up again. Every operation runs checkPrepare first and returns false if no service is
 * reachable or the remote call throws RemoteException; otherwise it returns the remote boolean.
 * release unlinks and drops the cached interface.
 */
package android.lamy.baseservice;

import android.lamy.utils.LamyLog;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

public class LamyProxyService {
    private final static String TAG = "LamyProxyService";
    /**
     * Null means not connected. checkPrepare fills it, and release or binderDied clear it.
     */
    private ILamyProxyService mLamyProxyService = null;

    public LamyProxyService() {
        // A failed lookup here is not fatal, because each later call retries through checkPrepare.
        checkPrepare();
    }

    public boolean checkPrepare() {
        if (mLamyProxyService == null) {
            // Lookup is by name, and a null binder means no service is registered under it.
            IBinder service = ServiceManager.getService("lamyproxy");
            if (service != null) {
                mLamyProxyService = ILamyProxyService.Stub.asInterface(service);
            } else {
                LamyLog.e(TAG ,"Can't get lamyproxy");
            }
            if (mLamyProxyService != null) {
                try {
                    // Linking lets mDeathNotify drop the cached interface when the remote process
                    // dies.
                    service.linkToDeath(mDeathNotify, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Died before the link: drop it, so the next call looks the service up again.
                    mLamyProxyService = null;
                    return false;
                }
                return true;
            } else {
                LamyLog.e(TAG, "LamyProxyService init failed, NOT get lamyproxy");
                return false;
            }
        } else {
            // Once cached, the interface is reused without a fresh lookup until binderDied or
            // release clears it.
            return true;
        }
    }

    public void release()  {
        if (mLamyProxyService != null) {
            // Unlinking first keeps binderDied from firing on an interface this object has already
            // dropped.
            mLamyProxyService.asBinder().unlinkToDeath(mDeathNotify, 0);
            mLamyProxyService = null;
        }
    }

    private IBinder.DeathRecipient mDeathNotify = new IBinder.DeathRecipient() {
        public void binderDied() {
            LamyLog.d(TAG, "lamyproxy Died");
            // Clearing the field makes the next checkPrepare look the service up and link again.
            mLamyProxyService.asBinder().unlinkToDeath(mDeathNotify, 0);
            mLamyProxyService = null;
        }
    };

    /* 单例实现 */
    private static class BaseLamyProxyServiceInstance {
        /**
         * Construction tries to connect right away, on the first getService call.
         */
        private static final LamyProxyService instance = new LamyProxyService();
    }

    public static LamyProxyService getService() {
        return BaseLamyProxyServiceInstance.instance;
    }

    /**
     * @brief 设置系统时间
     * @param time 具体时间
     * @return true:设置成功; false:设置失败
     */
    public boolean setTime(long time) {
        // Every call below follows this pattern: false when checkPrepare fails or the remote call
        // throws RemoteException, otherwise the remote result.
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.setTime(time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * setTimeZone 设置系统时区
     * @param timeZone 设置具体时区, 例如:Asia/Shanghai
     * @return true:设置成功; false:设置失败
     */
    public boolean setTimeZone(String timeZone) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.setTimeZone(timeZone);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * setTimeCalibrationMode 设置系统时钟校准模式
     * @param mode 设置时钟校准模式
     * @return true:设置成功; false:设置失败
     */
    public boolean setTimeCalibrationMode(int mode) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.setTimeCalibrationMode(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * setDefaultLaucher 设置默认桌面
     * @param packageName 应用程序包名
     * @param activityName 应用程序名称
     * @return true:设置成功; false:设置失败
     */
    public boolean setDefaultLaucher(String packageName, String activityName) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.setDefaultLaucher(packageName, activityName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * shutdown 关机
     * @param confirm 是否关机前弹出关机提示框
     * @return true:关机成功; false:关机失败
     */
    public boolean shutdown(boolean confirm) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                // The boolean comes back only if the remote call returns; the wrapper adds no
                // handling of confirm itself.
                ret = mLamyProxyService.shutdown(confirm);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * reboot 重启
     * @param confirm 是否重启前弹出重启提示框
     * @return true:重启成功; false:重启失败
     */
    public boolean reboot(boolean confirm) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.reboot(confirm);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * sleep 休眠
     * @return true:休眠成功; false:休眠失败
     */
    public boolean sleep() {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.sleep();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * wakeup 唤醒
     * @return true:唤醒成功; false:唤醒失败
     */
    public boolean wakeup() {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.wakeup();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * installPackageSlient 静默安装应用程序
     * @param uri 应用程序路径地址
     * @return true:安装成功; false:安装失败
     */
    public boolean installPackageSlient(Uri uri) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                // The Uri is handed over as is; the two install calls differ only in which remote
                // method they invoke.
                ret = mLamyProxyService.installPackageSliently(uri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * installPackage 安装应用程序
     * @param uri 应用程序路径地址
     * @return true:安装成功; false:安装失败
     */
    public boolean installPackage(Uri uri) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.installPackage(uri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * enableTimmingPowerOn 设置定时开机时间
     * @param time 开机时间
     * @return true:设置成功; false:设置失败
     */
    public boolean enableTimmingPowerOn(long time) {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.enableTimmingPowerOn(time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * disableTimmingPowerOn 禁用定时开机功能
     * @return true:禁用成功; false:禁用失败
     */
    public boolean disableTimmingPowerOn() {
        // Takes no time argument, and the wrapper keeps no record of the time passed to
        // enableTimmingPowerOn.
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.disableTimmingPowerOn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * showNavigationBar 显示导航栏
     * @return true: 显示成功; false:显示失败
     */
    public boolean showNavigationBar() {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.showNavigationBar();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * hideNavigationBar 隐藏导航栏
     * @return true: 隐藏成功; false:隐藏失败
     */
    public boolean hideNavigationBar() {
        boolean ret = false;
        if (checkPrepare()) {
            try {
                ret = mLamyProxyService.hideNavigationBar();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
