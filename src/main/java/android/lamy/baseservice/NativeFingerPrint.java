/*
 * Single shared entry point for the fingerprint calls. Each call passes unchanged to one IService
 * backend created here as a NativeService and returns its result as is. There is no bindService,
 * so the backend cannot be swapped, and it is a separate NativeService instance from BaseService's
 * default one.
 */
package android.lamy.baseservice;

public class NativeFingerPrint {
    private final static String TAG = "NativeFingerPrintService";
    /**
     * Fixed at construction; every method below delegates to it.
     */
    IService mService = new NativeService();

    /* 单例实现 */
    private static class NativeFingerPrintInstance {
        /**
         * Created on the first getService call, when the JVM initializes this holder class.
         */
        private static final NativeFingerPrint inst = new NativeFingerPrint();
    }

    public static NativeFingerPrint getService() {
        return NativeFingerPrintInstance.inst;
    }

    public void fingerprint_set_listener(IService.OnFingerPrintListener listener)  {
        // The listener goes straight to the backend, and this class keeps no reference to it.
        mService.fingerprint_set_listener(listener);
    }

    public boolean fingerprint_startDetect(int devno) {
        return mService.fingerprint_startDetect(devno);
    }

    public boolean fingerprint_stopDetect(int devno) {
        return mService.fingerprint_stopDetect(devno);
    }

    public boolean fingerprint_collect(int devno, int getImg, int getfea, int timeout) {
        return mService.fingerprint_collect(devno, getImg, getfea, timeout);
    }

    public boolean fingerprint_getImage(int devno) {
        return mService.fingerprint_getImage(devno);
    }

    public boolean fingerprint_compare(int devno) {
        return mService.fingerprint_compare(devno);
    }

    public byte[] fingerprint_collectFromExImage(int devno, byte[] img, int[] arrExtra) {
        return mService.fingerprint_collectFromExImage(devno, img, arrExtra);
    }

    public int fingerprint_compareUseExFeature(int devno, byte[] feaA, byte[] feaB) {
        return mService.fingerprint_compareUseExFeature(devno, feaA, feaB);
    }

    public int fingerprint_compareUseExImage(int devno, byte[] img) {
        return mService.fingerprint_compareUseExImage(devno, img);
    }

    public byte[] fingerprint_getFeaturebyIndex(int devno, int index) {
        return mService.fingerprint_getFeaturebyIndex(devno, index);
    }

    public boolean fingerprint_removeFeature(int devno, int index) {
        return mService.fingerprint_removeFeature(devno, index);
    }

    public int fingerprint_getMbNum(int devno) {
        return mService.fingerprint_getMbNum(devno);
    }

    public int fingerprint_getLastError() {
        return mService.fingerprint_getLastError();
    }
}
