/*
 * Contract for the backends that BaseService and NativeFingerPrint call. Four methods take a JSON
 * request envelope and return a JSON reply. The rest are direct NFC, shell, svsh and fingerprint
 * calls that answer with int codes, booleans, strings or byte arrays, or through the two listener
 * interfaces.
 */
package android.lamy.baseservice;

import org.json.JSONObject;

public interface IService {
    /*Lamy屏显接口 */
    JSONObject display_request(JSONObject request);

    /*Lamy 系统抽象接口*/
    JSONObject system_request(JSONObject request);

    /*Lamy 杂项接口*/
    JSONObject misc_request(JSONObject request);

    /**
     * BaseService treats a nonzero return from run_shell and svsh_open as an error code to throw.
     */
    int misc_run_shell(Object cmd);
    int misc_svsh_open(int id);
    String misc_svsh_getURL();
    int misc_svsh_verify(String check);
    int misc_svsh_close();

    /*Lamy 网络接口*/
    JSONObject net_request(JSONObject request);


    int nfc_start_reset_card(int devNo);
    int nfc_stop_reset_card(int devNo);
    int nfc_auth_block(int devNo, int block, int mode, byte[] buf);
    int nfc_read_block(int devNo, int block, byte[] buf);
    int nfc_write_block(int devNo, int block, byte[] buf);
    int nfc_set_data_listener(OnNfcDataListener listener);

    public interface OnNfcDataListener {
        void onData(int floweridx, int result, int index, byte[] data);
    }

    /**
     * NativeFingerPrint forwards each fingerprint call here one to one, with the same arguments.
     */
    void fingerprint_set_listener(OnFingerPrintListener listener);

    boolean fingerprint_startDetect(int devno);
    boolean fingerprint_stopDetect(int devno);
    boolean fingerprint_collect(int devno, int getImg, int getfea, int timeout);
    boolean fingerprint_getImage(int devno);
    boolean fingerprint_compare(int devno);
    byte[] fingerprint_collectFromExImage(int devno, byte[] img, int[] arrExtra);
    int fingerprint_compareUseExFeature(int devno, byte[] feaA, byte[] feaB);
    int fingerprint_compareUseExImage(int devno, byte[] img);
    byte[] fingerprint_getFeaturebyIndex(int devno, int index);

    boolean fingerprint_removeFeature(int devno, int index);
    int fingerprint_getMbNum(int devno);
    int fingerprint_getLastError();

    /**
     * Passed to fingerprint_set_listener; FakeService discards it, so with that backend none of
     * these callbacks fire.
     */
    public interface OnFingerPrintListener {
        void onPostCollectProgressData(int floweridx, int progress, int index);
        void onPostFeatureData(int floweridx, byte[] data);
        void onPostImgData(int floweridx, byte[] data);
        void onPostCompareData(int floweridx, int result, int index, int score);
        void onPostIndexData(int floweridx, int num);
    }
}
