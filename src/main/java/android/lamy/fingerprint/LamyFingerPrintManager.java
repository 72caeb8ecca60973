/*
 * Wraps the binder interface of the system service registered as "lamyfingerprint", so callers can
 * start and stop the fingerprint device, enroll and remove fingerprints, build and compare feature
 * templates, and read error codes. Each forwarding method first calls checkPrepare, which looks up
 * the service, caches its proxy and links mDeathNotify to it. When the service process dies,
 * mDeathNotify clears that cache, so the next call looks the service up again. Each method then
 * forwards to the proxy and turns a missing service or a RemoteException into a fixed failure
 * value: false for boolean results, null for object and array results, and -1 for int results.
 */
package android.lamy.fingerprint;

import android.lamy.utils.LamyLog;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * 指纹管理器, 该类作为和指纹管理服务交互的接口
 */
public class LamyFingerPrintManager {
    private static final String TAG = LamyFingerPrintManager.class.getSimpleName();

    /**
     * Cached proxy shared by every forwarding method. It is null before the first successful
     * lookup and after release or a service death; checkPrepare fills it again on the next call.
     */
    private IFingerprintManagerService mFingerprintManagerService = null;

    /**
     * Tries to connect at once. If the service isn't registered yet, the proxy stays null and
     * later calls retry through checkPrepare. The constructor is public, so instances other than
     * the getService singleton can exist, each with its own cached proxy and death link.
     */
    public LamyFingerPrintManager() {
        checkPrepare();
    }

    /**
     * Holder class: the JVM creates instance only when getService first reads it. Class
     * initialization runs this creation once, even when several threads call getService at the
     * same time.
     */
    private static class BaseFingerprintManagerServiceInstance {
        private static final LamyFingerPrintManager instance = new LamyFingerPrintManager();
    }

    public static LamyFingerPrintManager getService() {
        return BaseFingerprintManagerServiceInstance.instance;
    }

    /**
     * 从远程获取服务对象
     *
     * @return 如果获取成功返回 true，否则返回 false;
     */
    private boolean checkPrepare() {
        // The service is looked up only while nothing is cached. A cached proxy is treated as
        // usable without checking that it is alive, which relies on mDeathNotify clearing it.
        if (mFingerprintManagerService == null) {
            // ServiceManager returns null when no service is registered under this name, for
            // example before the service has started.
            IBinder b = ServiceManager.getService("lamyfingerprint");
            if (b != null) {
                // asInterface gives the local object when the service lives in this process, and
                // otherwise a proxy that sends each call over binder.
                mFingerprintManagerService = IFingerprintManagerService.Stub.asInterface(b);
            } else {
                LamyLog.e(TAG, "Can't get lamyfingerprint");
            }

            if (mFingerprintManagerService == null) {
                LamyLog.e(TAG, "FingerprintManagerService init failed, NOT get lamyfingerprint");
                return false;
            } else {
                try {
                    // Lets mDeathNotify clear the cached proxy when the service process dies. A
                    // RemoteException here means it already died: the proxy is dropped, so the
                    // next call looks the service up again.
                    b.linkToDeath(mDeathNotify, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mFingerprintManagerService = null;
                    return false;
                }
                return true;
            }
        }
        // The result is true both for a fresh connection and for an already cached proxy.
        return true;
    }

    /**
     * 释放服务对象并取消死亡通知
     */
    public void release() {
        // Unlinks before clearing, so a later death of the service doesn't reach mDeathNotify for
        // a proxy this manager no longer holds. A second call finds null and does nothing, and any
        // later operation reconnects through checkPrepare.
        if (mFingerprintManagerService != null) {
            mFingerprintManagerService.asBinder().unlinkToDeath(mDeathNotify, 0);
            mFingerprintManagerService = null;
        }
    }

    /**
     * 服务死亡通知接收者
     */
    private IBinder.DeathRecipient mDeathNotify = new IBinder.DeathRecipient() {
        // Runs on a binder thread when the service process dies. Unlinking and nulling the cache
        // makes the next forwarding method look the service up afresh instead of calling a dead
        // proxy.
        public void binderDied() {
            LamyLog.d(TAG, "lamyfingerprint Died");
            mFingerprintManagerService.asBinder().unlinkToDeath(mDeathNotify, 0);
            mFingerprintManagerService = null;
        }
    };

    /**
     * 注册指纹数据监听器
     *
     * @param fingerPrintDataListener 数据监听器
     * @return 是否注册成功
     */
    public boolean registerFingerPrintDataListener(IFingerPrintDataListener fingerPrintDataListener) {
        // A null listener is rejected before any remote call. A failed lookup returns the same
        // false as a refusal from the service, so the return value alone doesn't tell the two
        // apart.
        if (fingerPrintDataListener == null || !checkPrepare()) {
            return false;
        }

        try {
            return mFingerprintManagerService.registerFingerPrintDataListener(fingerPrintDataListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取消注册指纹数据监听器
     *
     * @param fingerPrintDataListener 数据监听器
     * @return 是否取消注册成功
     */
    public boolean unregisterFingerPrintDataListener(IFingerPrintDataListener fingerPrintDataListener) {
        // Mirrors registration: a null listener or an unreachable service gives false without
        // contacting the service.
        if (fingerPrintDataListener == null || !checkPrepare()) {
            return false;
        }

        try {
            return mFingerprintManagerService.unregisterFingerPrintDataListener(fingerPrintDataListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动指纹设备
     *
     * @return true：启动成功, false:启动失败
     */
    public boolean startFingerPrintDevice() {
        if (!checkPrepare()) {
            return false;
        }

        try {
            // The manager keeps no state of its own about whether the device is running; starting
            // and stopping are decided by the service.
            return mFingerprintManagerService.startFingerPrintDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止指纹设备
     *
     * @return true：停止成功, false:停止失败
     */
    public boolean stopFingerPrintDevice() {
        if (!checkPrepare()) {
            return false;
        }

        try {
            return mFingerprintManagerService.stopFingerPrintDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 采集指纹信息
     *
     * @return true:操作成功, false:操作失败
     */
    public boolean collectFingerPrint() {
        if (!checkPrepare()) {
            return false;
        }

        try {
            // Passes three fixed integer arguments, so callers of this method cannot choose them.
            return mFingerprintManagerService.collectFingerPrint(1, 0, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取指纹图片
     *
     * @return true:操作成功, false:操作失败
     */
    public boolean getFingerPrintImage() {
        if (!checkPrepare()) {
            return false;
        }

        try {
            // Only a success flag comes back from this method; no image data is returned through
            // it.
            return mFingerprintManagerService.getFingerPrintImage();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动比较指纹
     *
     * @return true:操作成功, false:操作失败
     */
    public boolean startCompareFingerPrint() {
        if (!checkPrepare()) {
            return false;
        }

        try {
            return mFingerprintManagerService.startCompareFingerPrint();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从图片采集指纹信息
     *
     * @param image 指纹数据
     * @return 操作结果
     */
    public FingerPrintFeatureInfo collectFromExImage(byte[] image) {
        if (!checkPrepare()) {
            return null;
        }

        try {
            // Null is returned both when the service is missing and when the call throws, so a
            // null result doesn't tell which happened.
            return mFingerprintManagerService.collectFromExImage(image);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 比较指纹特征
     *
     * @param featureA 特征值A
     * @param featureB 特征值B
     * @return 比较结果, 失败返回 -1
     */
    public int compareFingerPrintFeature(byte[] featureA, byte[] featureB) {
        if (!checkPrepare()) {
            return -1;
        }

        try {
            // -1 is also the local failure value, so a -1 from the service and a lost connection
            // look the same to the caller.
            return mFingerprintManagerService.compareFingerPrintFeature(featureA, featureB);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 比较指纹图片, 会先将指纹图片转特征
     *
     * @param image 指纹图片
     * @return 比较结果, 失败返回 -1
     */
    public int compareFingerPrintImage(byte[] image) {
        if (!checkPrepare()) {
            return -1;
        }

        try {
            // The image goes to the service as given; any conversion to features happens on the
            // service side, not here.
            return mFingerprintManagerService.compareFingerPrintImage(image);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据指纹ID获取特征值
     *
     * @param fingerPrintId 指纹ID
     * @return 特征值字节数组, 可能为 null
     */
    public byte[] getFeaturebyFingerPrintId(int fingerPrintId) {
        if (!checkPrepare()) {
            return null;
        }

        try {
            return mFingerprintManagerService.getFeaturebyFingerPrintId(fingerPrintId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 据ID删除指纹对象
     *
     * @param fingerPrintId 指纹ID
     * @return true: 删除成功 false:删除失败
     */
    public boolean removeFingerPrintById(int fingerPrintId) {
        if (!checkPrepare()) {
            return false;
        }

        try {
            return mFingerprintManagerService.removeFingerPrintById(fingerPrintId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除所有指纹数据
     *
     * @return true: 删除成功 false:删除失败
     */
    public boolean removeAllFingerPrint() {
        if (!checkPrepare()) {
            return false;
        }

        try {
            return mFingerprintManagerService.removeAllFingerPrint();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取已采集的指纹数量
     *
     * @return 指纹数量, 失败返回 -1
     */
    public int getFingerPrintNum() {
        if (!checkPrepare()) {
            return -1;
        }

        try {
            // A count can't be negative, so -1 marks failure unambiguously, while 0 can only come
            // from the service itself.
            return mFingerprintManagerService.getFingerPrintNum();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 获取指纹操作错误码, 在有操作失败的情况下, 可以调用此方法获取错误码
     *
     * @return 错误码
     */
    public int getFingerErrorCode() {
        // When the service is unreachable, -1 is returned and no error code from the service is
        // available.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.getFingerErrorCode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    //  调用接口指纹模块的方法
    public int getVersionId(byte[] outVer) {
        if (!checkPrepare()) {
            return -1;
        }

        try {
            // The int result is passed through from the service unchanged, or -1 when the call
            // can't be made.
            return mFingerprintManagerService.mxGetVersionId(outVer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 从原始图256X360 进行特征提取
     */
    public int getCharacteristicFrom256Image(byte[] iImage, byte[] oTz512a, int iLenWH) {
        // iImage, oTz512a and iLenWH reach the service unchanged; any length or size check happens
        // there, not in this method.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.mxGetTz512From256X360Id(iImage, oTz512a, iLenWH);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * 从原始图152X200 进行特征提取
     */
    private int getCharacteristicFrom152Image(byte[] iImage, byte[] oTz512a, int iLenWH) {
        // Same forwarding pattern as the 256X360 variant, but to the 152X200 service method. It is
        // private, so only code inside this class can reach it.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.mxGetTz512From152X200Id(iImage, oTz512a, iLenWH);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 根据三枚特征模型参照物ID的指纹特征, 经过添加特征值处理, 合成模型的指纹特征.
     */
    public int getModelFromThreeChara(byte[] iTz512a, byte[] iTz512b, byte[] iTz512c, byte[] oMb512a) {
        // -1 here covers both a missing service and a RemoteException, so it is indistinguishable
        // from a -1 returned by the service.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.mxGetMB512Id(iTz512a, iTz512b, iTz512c, oMb512a);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 根据输入的指纹模型和指纹特征, 比较指纹特征是否符合本模型的指纹
     *
     * @param iMB512a     模型的指纹特征
     * @param iTZ512b     当前采样图像生成的指纹特征
     * @param iSafeLevels 安全级别
     * @return 正数 匹配 -1 非本模型数据
     */
    public int matchCharacteristic(byte[] iMB512a, byte[] iTZ512b, int iSafeLevels) {
        // This public overload takes an int safety level, while the private overload below takes
        // an int[] for the score; Java chooses between them by the type of the third argument.
        // Because the documented -1 means "not this model", a lost service reads as no match.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.mxFingerMatch512Id(iMB512a, iTZ512b, iSafeLevels);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 匹配指纹特征，返回匹配分数
     *
     * @param iMB512a 指纹的指纹特征
     * @param iTZ512b 当前采样图像生成的指纹特征
     * @param iScore  输出的匹配分数
     * @return 正数：匹配成功 -1：非本指纹的指纹特征
     * 对于多个指纹的特征，通过循环调用本函数的方法进行匹配
     */
    private int matchCharacteristic(byte[] iMB512a, byte[] iTZ512b, int[] iScore) {
        // With no service nothing is sent, so iScore keeps whatever values the caller put in it.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.mxFingerMatch512ScoreId(iMB512a, iTZ512b, iScore);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 判断当前指纹特征, 是否属于指定指纹库, 若属于返回用户索引, 否则返回 -1
     *
     * @param mb512  需要比较的特征值
     * @param size   用户的数量
     * @param tz512a 指纹特征数据
     * @param level  指纹安全级别
     * @return 若属于返回用户索引, 否则返回 -1
     */
    public int matchCharacteristicModel(byte[] mb512, int size, byte[] tz512a, int level) {
        // A local failure returns the same -1 as "not in this library", so an unreachable service
        // looks like an unknown fingerprint.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.mxFingerUsersMatch512Id(mb512, size, tz512a, level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 以路径形式传入输入数据进行用户指纹匹配
    public int matchCharacteristicModel(String inputimage, int nUserCnt, byte[] userFpt, int nSafeLevel) {
        // Overloads the method above by its first argument: a String path here versus a byte[]
        // feature buffer there. This overload forwards to compareFingerPrintFeature2.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.compareFingerPrintFeature2(inputimage, nUserCnt, userFpt, nSafeLevel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 初始化模块的User指纹库模板
     *
     * @param iTZ512a 用户模板的TZ信息
     * @param iLenTz  用户的数量
     * @return 0 - 操作成功  其他 操作失败
     */
    public int init(byte[] iTZ512a, int iLenTz) {
        // Only 0 means success, so the local -1 and any other nonzero value from the service both
        // mean failure.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.init(iTZ512a, iLenTz);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 释放指纹模块的内存
     *
     * @return 0 - 操作成功  其他 操作失败
     */
    public int close() {
        // Frees memory on the service side only. The cached proxy and its death link stay in
        // place; release is the separate call that drops them.
        if (!checkPrepare()) {
            return -1;
        }

        try {
            return mFingerprintManagerService.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

}
