package android.lamy.fingerprint;

import android.lamy.fingerprint.FingerPrintFeatureInfo;
import android.lamy.fingerprint.IFingerPrintDataListener;

/**
 * The system service "lamyfingerprint", reached through LamyFingerPrintManager.
 */
interface IFingerprintManagerService {
    boolean registerFingerPrintDataListener(IFingerPrintDataListener listener);
    boolean unregisterFingerPrintDataListener(IFingerPrintDataListener listener);
    boolean startFingerPrintDevice();
    boolean stopFingerPrintDevice();
    boolean collectFingerPrint(int times, int needImage, int timeout);
    boolean getFingerPrintImage();
    boolean startCompareFingerPrint();
    FingerPrintFeatureInfo collectFromExImage(in byte[] image);
    int compareFingerPrintFeature(in byte[] featureA, in byte[] featureB);
    int compareFingerPrintImage(in byte[] image);
    byte[] getFeaturebyFingerPrintId(int fingerPrintId);
    boolean removeFingerPrintById(int fingerPrintId);
    boolean removeAllFingerPrint();
    int getFingerPrintNum();
    int getFingerErrorCode();

    int mxGetVersionId(out byte[] outVer);
    int mxGetTz512From256X360Id(in byte[] iImage, out byte[] oTz512a, int iLenWH);
    int mxGetTz512From152X200Id(in byte[] iImage, out byte[] oTz512a, int iLenWH);
    int mxGetMB512Id(in byte[] iTz512a, in byte[] iTz512b, in byte[] iTz512c, out byte[] oMb512a);
    int mxFingerMatch512Id(in byte[] iMB512a, in byte[] iTZ512b, int iSafeLevels);
    int mxFingerMatch512ScoreId(in byte[] iMB512a, in byte[] iTZ512b, out int[] iScore);
    int mxFingerUsersMatch512Id(in byte[] mb512, int size, in byte[] tz512a, int level);
    int compareFingerPrintFeature2(String inputimage, int nUserCnt, in byte[] userFpt, int nSafeLevel);
    int init(in byte[] iTZ512a, int iLenTz);
    int close();
}
