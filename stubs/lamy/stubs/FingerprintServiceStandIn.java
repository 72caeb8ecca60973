/*
 * Stand-in for the device's fingerprint module service "lamyfingerprint"
 * (IFingerprintManagerService), which is not rebuilt here. It works on the same sensor and
 * feature store as the device stand-in (LamyDevice.get().fingerprint). The host part publishes it
 * with ShadowServiceManager.addBinderService("lamyfingerprint", IFingerprintManagerService.class,
 * new FingerprintServiceStandIn()).
 */
package lamy.stubs;

import android.lamy.fingerprint.FingerPrintFeatureInfo;
import android.lamy.fingerprint.IFingerPrintDataListener;
import android.lamy.fingerprint.IFingerprintManagerService;
import android.os.RemoteException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FingerprintServiceStandIn extends IFingerprintManagerService.Stub {
    public static final String VERSION = "MX-STANDIN-1.0";
    private static final int MODULE_MD = 0;

    private final List<IFingerPrintDataListener> mListeners = new ArrayList<>();
    private byte[] mUserLibrary = null;

    private static FingerprintModule fp() {
        return LamyDevice.get().fingerprint;
    }

    private interface Callback {
        void call(IFingerPrintDataListener l) throws RemoteException;
    }

    /* a listener whose process has gone is dropped */
    private synchronized void notifyListeners(Callback callback) {
        for (IFingerPrintDataListener l : new ArrayList<>(mListeners)) {
            try {
                callback.call(l);
            } catch (RemoteException e) {
                mListeners.remove(l);
            }
        }
    }

    /* the finger on the sensor, or null when the device is stopped or no finger is there */
    private synchronized byte[] finger() {
        if (!fp().isDetecting()) {
            fp().setLastError(FingerprintModule.ERR_DEVICE_STOPPED);
            return null;
        }
        return fp().finger();
    }

    @Override
    public synchronized boolean registerFingerPrintDataListener(IFingerPrintDataListener listener) {
        return !mListeners.contains(listener) && mListeners.add(listener);
    }

    @Override
    public synchronized boolean unregisterFingerPrintDataListener(IFingerPrintDataListener listener) {
        return mListeners.remove(listener);
    }

    @Override
    public synchronized boolean startFingerPrintDevice() {
        fp().setDetecting(true);
        return true;
    }

    @Override
    public synchronized boolean stopFingerPrintDevice() {
        fp().setDetecting(false);
        return true;
    }

    @Override
    public boolean collectFingerPrint(int times, int needImage, int timeout) {
        byte[] image = finger();
        if (image == null) {
            return false;
        }
        byte[] feature = fp().feature(image);
        int index = fp().store(feature);
        notifyListeners(l -> {
            l.onPostCollectProgressData(MODULE_MD, 100, 0);
            if (needImage != 0) {
                l.onPostImgData(MODULE_MD, image);
            }
            l.onPostFeatureData(MODULE_MD, feature);
            l.onPostIndexData(MODULE_MD, index);
        });
        return true;
    }

    @Override
    public boolean getFingerPrintImage() {
        byte[] image = finger();
        if (image == null) {
            return false;
        }
        notifyListeners(l -> l.onPostImgData(MODULE_MD, image));
        return true;
    }

    @Override
    public boolean startCompareFingerPrint() {
        byte[] image = finger();
        if (image == null) {
            return false;
        }
        int[] match = fp().matchImage(image);
        notifyListeners(l -> {
            if (match != null) {
                l.onPostCompareData(MODULE_MD, match[0], match[1], 0);
            } else {
                l.onPostCompareData(MODULE_MD, -1, 0, FingerprintModule.ERR_NO_MATCH);
            }
        });
        return true;
    }

    @Override
    public FingerPrintFeatureInfo collectFromExImage(byte[] image) {
        byte[] feature = fp().feature(image);
        if (feature == null) {
            return null;
        }
        FingerPrintFeatureInfo info = new FingerPrintFeatureInfo();
        info.feature = feature;
        info.index = fp().store(feature);
        return info;
    }

    @Override
    public int compareFingerPrintFeature(byte[] featureA, byte[] featureB) {
        return fp().compare(featureA, featureB);
    }

    /* the score of the best stored match, or -1 */
    @Override
    public int compareFingerPrintImage(byte[] image) {
        int[] match = fp().matchImage(image);
        return match == null ? -1 : match[1];
    }

    @Override
    public byte[] getFeaturebyFingerPrintId(int fingerPrintId) {
        return fp().stored(fingerPrintId);
    }

    @Override
    public boolean removeFingerPrintById(int fingerPrintId) {
        return fingerPrintId >= 0 && fp().remove(fingerPrintId);
    }

    @Override
    public boolean removeAllFingerPrint() {
        return fp().remove(-1);
    }

    @Override
    public int getFingerPrintNum() {
        return fp().count();
    }

    @Override
    public int getFingerErrorCode() {
        return fp().lastError();
    }

    /*------------------- the module's algorithm calls -------------------*/

    @Override
    public int mxGetVersionId(byte[] outVer) {
        byte[] ver = VERSION.getBytes(StandardCharsets.US_ASCII);
        if (outVer == null) {
            return FingerprintModule.ERR_BAD_INPUT;
        }
        System.arraycopy(ver, 0, outVer, 0, Math.min(ver.length, outVer.length));
        return 0;
    }

    private static int featureOfSize(byte[] image, int size, byte[] out) {
        if (image == null || image.length != size || out == null || out.length < FingerprintModule.FEATURE_SIZE) {
            return FingerprintModule.ERR_BAD_INPUT;
        }
        System.arraycopy(fp().feature(image), 0, out, 0, FingerprintModule.FEATURE_SIZE);
        return 0;
    }

    @Override
    public int mxGetTz512From256X360Id(byte[] iImage, byte[] oTz512a, int iLenWH) {
        return featureOfSize(iImage, 256 * 360, oTz512a);
    }

    @Override
    public int mxGetTz512From152X200Id(byte[] iImage, byte[] oTz512a, int iLenWH) {
        return featureOfSize(iImage, 152 * 200, oTz512a);
    }

    /* each byte of the model is the one at least two of the three features share, else the first's */
    @Override
    public int mxGetMB512Id(byte[] a, byte[] b, byte[] c, byte[] oMb512a) {
        int n = FingerprintModule.FEATURE_SIZE;
        if (a == null || b == null || c == null || oMb512a == null
                || a.length != n || b.length != n || c.length != n || oMb512a.length < n) {
            return FingerprintModule.ERR_BAD_INPUT;
        }
        for (int i = 0; i < n; i++) {
            oMb512a[i] = (b[i] == c[i]) ? b[i] : a[i];
        }
        return 0;
    }

    @Override
    public int mxFingerMatch512Id(byte[] iMB512a, byte[] iTZ512b, int iSafeLevels) {
        int score = FingerprintModule.score(iMB512a, iTZ512b);
        return score >= FingerprintModule.MATCH_SCORE ? score : -1;
    }

    @Override
    public int mxFingerMatch512ScoreId(byte[] iMB512a, byte[] iTZ512b, int[] iScore) {
        int score = FingerprintModule.score(iMB512a, iTZ512b);
        if (iScore != null && iScore.length > 0) {
            iScore[0] = Math.max(score, 0);
        }
        return score >= FingerprintModule.MATCH_SCORE ? score : -1;
    }

    @Override
    public int mxFingerUsersMatch512Id(byte[] mb512, int size, byte[] tz512a, int level) {
        int n = FingerprintModule.FEATURE_SIZE;
        for (int i = 0; mb512 != null && i < size && (i + 1) * n <= mb512.length; i++) {
            if (mxFingerMatch512Id(Arrays.copyOfRange(mb512, i * n, (i + 1) * n), tz512a, level) > 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int compareFingerPrintFeature2(String inputimage, int nUserCnt, byte[] userFpt, int nSafeLevel) {
        try {
            byte[] feature = fp().feature(Files.readAllBytes(Paths.get(inputimage)));
            return mxFingerUsersMatch512Id(userFpt, nUserCnt, feature, nSafeLevel);
        } catch (IOException e) {
            fp().setLastError(FingerprintModule.ERR_BAD_INPUT);
            return -1;
        }
    }

    @Override
    public synchronized int init(byte[] iTZ512a, int iLenTz) {
        if (iTZ512a == null || iLenTz <= 0 || iTZ512a.length < iLenTz * FingerprintModule.FEATURE_SIZE) {
            return FingerprintModule.ERR_BAD_INPUT;
        }
        mUserLibrary = Arrays.copyOf(iTZ512a, iLenTz * FingerprintModule.FEATURE_SIZE);
        return 0;
    }

    @Override
    public synchronized int close() {
        mUserLibrary = null;
        return 0;
    }
}
