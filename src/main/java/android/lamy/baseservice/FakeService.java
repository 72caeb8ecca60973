/*
 * Implements IService without hardware: all four JSON request entry points share interal_call,
 * which answers by method name. It answers from fixed values or from fields that its set* methods
 * overwrite, so a later get* returns what an earlier set* stored on the same instance. Replies
 * follow the envelope BaseService.request parses: result true with an optional params object, or
 * result false with an errorCode. The NFC, shell, svsh and fingerprint methods return constants
 * and keep no state.
 */
package android.lamy.baseservice;

import android.lamy.baseservice.exception.ErrorCode;
import android.lamy.display.light.StatusLightSettings;
import android.lamy.display.screen.ScreenParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeService implements IService{

    /* Lamy基础接口 */
    String mSerialNo = "2017072800402";
    /**
     * With the serial number above, these hold the system state that setSerialNum,
     * setTimmingPoweron and setWatchdogEnable overwrite.
     */
    boolean mTimmingPoweronEnable = false;
    String mTimmingPoweronTime = "2017-07-07 12:30:30";
    boolean mWatchdogEnable = false;
    public static void main(String[] args) {
    };

    /**
     * Any JSONException, from a missing method or a missing or mistyped parameter, makes the whole
     * call return null instead of a reply. Names not matched below fall through and succeed with
     * no params.
     */
    public JSONObject interal_call(JSONObject request) {
        String method = null;
        JSONObject params = null;
        try {
            // Interned, so that the == comparisons below also match a name built at runtime.
            method = request.getString("method").intern();
            // optJSONObject turns the JSONObject.NULL that BaseService sends for null params into
            // null.
            params = request.optJSONObject("params");
            JSONObject rsp = new JSONObject();
            // Starts as success, and only the setTimmingPoweron and takeScreenShot checks flip it
            // to false. The flag is read back at the end to choose between params and errorCode.
            rsp.put("result", true);
            int error_code = 0;
            // Stays null for setters and unknown names, and putting null under params leaves the
            // key out of the reply.
            JSONObject rsp_params = null;

            if (method == "getApiVersion") {
                /* 获取版本号 */
                rsp_params = new JSONObject("{'version':'V1.001'}");
            } else if (method == "getSdkVersion") {
                rsp_params = new JSONObject("{'version':'V1.000'}");
            } else if (method == "getSystemInfo") {
                rsp_params = new JSONObject("{'info':{'androidVersion':'V16'}}");
                // The version comes from the literal and the serial number from mSerialNo, so it
                // reflects the latest setSerialNum.
                rsp_params.getJSONObject("info").put("serialNum", mSerialNo);
            } else if (method == "setSerialNum") {
                mSerialNo = params.getString("sn");
            } else if (method == "setTimmingPoweron") {
                // Both fields are stored before the check, so a rejected call still changes them.
                // Enabling succeeds only with the time string equal to the field's initial value,
                // while disabling accepts any time.
                mTimmingPoweronTime = params.getString("time");
                mTimmingPoweronEnable = params.getBoolean("enable");
                if (mTimmingPoweronEnable == true && !"2017-07-07 12:30:30".equals(mTimmingPoweronTime)) {
                    rsp.put("result", false);
                    error_code = ErrorCode.ERROR_INVALID_PARAM.code();
                }
            } else if (method == "setWatchdogEnable") {
                mWatchdogEnable = params.getBoolean("enable");
            } else if (method == "feedWatchdog") {
            } else if (method == "getScreenNum") {
                rsp_params = new JSONObject("{'num':1}");
            } else if (method == "getRotation") {
                rsp_params = new JSONObject();
                rsp_params.put("rotation", mScreenRotation);
            } else if (method == "setRotation") {
                // Any int is stored as is; getRotation returns 90 until this is first called.
                mScreenRotation = params.getInt("rotation");
            } else if (method == "takeScreenShot") {
                String path = params.getString("path");
                String name = params.getString("name");
                // Only path "data" with name "1.png" succeeds; for example, path "data" with name
                // "2.png" gives result false with ERROR_INVALID_PARAM's code.
                if(!"data".equals(path) || !"1.png".equals(name)) {
                    rsp.put("result", false);
                    error_code = ErrorCode.ERROR_INVALID_PARAM.code();
                }
            } else if (method == "setBackLight") {
                mBackLightEnable = params.getBoolean("on");
            } else if (method == "getBackLightState") {
                rsp_params = new JSONObject();
                rsp_params.put("on", mBackLightEnable);
            } else if (method == "getWidth") {
                rsp_params = new JSONObject("{'width':1920}");
            } else if (method == "gethight") {
                rsp_params = new JSONObject("{'hight':1080}");
            } else if (method == "setScreenParameters") {
                // Holds whatever ScreenParameter.importFromJson builds; getScreenParameters
                // exports it back under the same screenparams key.
                mScreenParams = ScreenParameter.importFromJson(params.getJSONObject("screenparams"));
            } else if (method == "getScreenParameters") {
                rsp_params = new JSONObject();
                rsp_params.put("screenparams", ScreenParameter.exportToJson(mScreenParams));
            } else if (method == "getType") {
                rsp_params = new JSONObject();
                rsp_params.put("type", 1);
            } else if (method == "getFwVersion") {
                rsp_params = new JSONObject();
                rsp_params.put("version", 7756);
            } else if (method == "getStatusLight") {
                rsp_params = new JSONObject();
                rsp_params.put("conf", StatusLightSettings.exportToJson(mStatusLightSettings));
            } else if (method == "setStatusLight") {
                mStatusLightSettings = StatusLightSettings.importFromJson(params.getJSONObject("conf"));
            } else if (method == "getWhiteLight") {
                // Each of the three lights keeps its own on flag and brightness. A set takes any
                // int brightness, and a get returns the pair as stored, starting at 60, 61 and 62
                // with the light off.
                rsp_params = new JSONObject();
                rsp_params.put("on", mWhiteLightEnable);
                rsp_params.put("brightness", mWhiteLightbrightness);
            } else if (method == "setWhiteLight") {
                mWhiteLightEnable = params.getBoolean("on");
                mWhiteLightbrightness = params.getInt("brightness");
            } else if (method == "getIrLight") {
                rsp_params = new JSONObject();
                rsp_params.put("on", mInfraLightEnable);
                rsp_params.put("brightness", mInfraLightbrightness);
            } else if (method == "setIrLight") {
                mInfraLightEnable = params.getBoolean("on");
                mInfraLightbrightness = params.getInt("brightness");
            } else if (method == "getLaserLight") {
                rsp_params = new JSONObject();
                rsp_params.put("on", mLaserLightEnable);
                rsp_params.put("brightness", mLaserLightbrightness);
            } else if (method == "setLaserLight") {
                mLaserLightEnable = params.getBoolean("on");
                mLaserLightbrightness = params.getInt("brightness");
            } else if (method == "getWiredMacAddress") {
                // Each MAC string is stored and returned exactly as given, with no format check.
                rsp_params = new JSONObject();
                rsp_params.put("macAddr", mWiredMac);
            } else if (method == "setWiredMacAddress") {
                mWiredMac = params.getString("macAddr");
            } else if (method == "getBluetoothMacAddress") {
                rsp_params = new JSONObject();
                rsp_params.put("macAddr", mBluetoothMac);
            } else if (method == "setBluetoothMacAddress") {
                mBluetoothMac = params.getString("macAddr");
            } else if (method == "getWifiMacAddress") {
                rsp_params = new JSONObject();
                rsp_params.put("macAddr", mWifiMac);
            } else if (method == "setWifiMacAddress") {
                mWifiMac = params.getString("macAddr");
            }

            // Success carries rsp_params under params and failure carries error_code under
            // errorCode; a reply never has both.
            if (rsp.getBoolean("result") == true) {
                rsp.put("params", rsp_params);
            } else {
                rsp.put("errorCode", error_code);
            }
            return rsp;
        } catch (JSONException e1) {
            return null;
        }
    }

    @Override
    public JSONObject display_request(JSONObject request) {
        // All four service entry points share one dispatcher, so getRotation, for example, answers
        // the same through system_request as through display_request.
        return interal_call(request);
    }

    @Override
    public JSONObject system_request(JSONObject request) {
        return interal_call(request);
    }

    @Override
    public JSONObject misc_request(JSONObject request) {
        return interal_call(request);
    }

    @Override
    public JSONObject net_request(JSONObject request) {
        return interal_call(request);
    }

    @Override
    public int nfc_start_reset_card(int devNo) {
        // NFC calls report 0 without touching buf or keeping the listener.
        return 0;
    }
    @Override
    public int nfc_stop_reset_card(int devNo) {
        return 0;
    }
    @Override
    public int nfc_auth_block(int devNo, int block, int mode, byte[] buf) {
        return 0;
    }
    @Override
    public int nfc_read_block(int devNo, int block, byte[] buf) {
        return 0;
    }
    @Override
    public int nfc_write_block(int devNo, int block, byte[] buf) {
        return 0;
    }
    @Override
    public int nfc_set_data_listener(OnNfcDataListener listener) {
        return 0;
    }

    @Override
    public int misc_run_shell(Object cmd) {
        // Shell, svsh open and verify fail with -1, getURL returns null and close reports 0.
        // BaseService turns the -1 from run_shell and svsh_open into a LamyException.
        return -1;
    }

    @Override
    public int misc_svsh_open(int id) {
        return -1;
    }

    @Override
    public String misc_svsh_getURL() {
        return null;
    }

    @Override
    public int misc_svsh_verify(String check) {
        return -1;
    }

    @Override
    public int misc_svsh_close() {
        return 0;
    }

    /**
     * The listener is dropped, and each fingerprint call reports a fixed false, null, -1 or 0.
     */
    @Override
    public void fingerprint_set_listener(OnFingerPrintListener listener) {

    }

    @Override
    public boolean fingerprint_startDetect(int devNo) {
        return false;
    }

    @Override
    public boolean fingerprint_stopDetect(int devNo) {
        return false;
    }

    @Override
    public boolean fingerprint_collect(int devNo, int needImgFlag,
                                       int needFeatureFlag, int timeout) {
        return false;
    }

    @Override
    public boolean fingerprint_getImage(int devNo) {
        return false;
    }

    @Override
    public boolean fingerprint_compare(int devNo) {
        return false;
    }

    @Override
    public byte[] fingerprint_collectFromExImage(int devNo, byte[] img,
                                                 int[] index) {
        return null;
    }

    @Override
    public int fingerprint_compareUseExFeature(int devNo, byte[] featureA,
                                               byte[] featureB) {
        return -1;
    }

    @Override
    public int fingerprint_compareUseExImage(int devNo, byte[] img) {
        return 0;
    }

    @Override
    public byte[] fingerprint_getFeaturebyIndex(int devNo, int index) {
        return null;
    }

    @Override
    public boolean fingerprint_removeFeature(int devNo, int index) {
        return false;
    }

    @Override
    public int fingerprint_getMbNum(int devNo) {
        return 0;
    }

    @Override
    public int fingerprint_getLastError() {
        return 0;
    }

    /* 显示信息和背光*/
    int mScreenRotation = 90;
    /**
     * These fields are declared last but are still initialized at construction, before any call
     * can reach interal_call.
     */
    boolean mBackLightEnable = false;
    ScreenParameter mScreenParams = new ScreenParameter();

    /* 状态灯，指示灯 */
    StatusLightSettings mStatusLightSettings = new StatusLightSettings();
    boolean mWhiteLightEnable = false;
    int  mWhiteLightbrightness = 60;
    boolean mInfraLightEnable = false;
    int  mInfraLightbrightness = 61;
    boolean mLaserLightEnable = false;
    int  mLaserLightbrightness = 62;

    /* 网络接口 */
    String mWiredMac = "12:34:56:78:9a:bc";
    String mBluetoothMac = "12:34:56:78:9a:bb";
    String mWifiMac = "12:34:56:78:9a:ba";
}
