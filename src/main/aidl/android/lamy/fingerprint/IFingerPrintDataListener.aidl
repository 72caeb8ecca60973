package android.lamy.fingerprint;

/**
 * Callback of the "lamyfingerprint" service, with the calls of FingerPrint.OnFingerPrintDataListener.
 */
interface IFingerPrintDataListener {
    void onPostCompareData(int virtual_md, int index, int score, int errcode);
    void onPostCollectProgressData(int virtual_md, int progress, int errcode);
    void onPostImgData(int virtual_md, in byte[] imgData);
    void onPostFeatureData(int virtual_md, in byte[] fingerPrintData);
    void onPostIndexData(int virtual_md, int index);
}
