/*
 * Implements IService by forwarding each call to a private native method of the lamybase_jni
 * library, loaded when the class is initialised. The display, system, misc and net request methods
 * serialise the JSONObject to a string, hand it to native code and parse the returned string back.
 * They yield null when the reply is null or is not a JSON object. The NFC and fingerprint methods
 * pass their arguments and native results through unchanged. The svsh methods first check
 * mSvshContent and return a fallback value when it is 0.
 */
package android.lamy.baseservice;

import android.lamy.utils.LamyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeService implements IService {
    private static final String TAG = "NativeService";

    /**
     * No Java statement in this class assigns this field. While it stays 0, getURL, verify and
     * close return their fallback values without reaching native code.
     */
    private long mSvshContent;

    /**
     * No setup is needed here, because the static initializer has already loaded the native
     * library before any instance exists.
     */
    public NativeService() {

    }

    @Override
    public JSONObject display_request(JSONObject request) {
        try {
            // A null request throws NullPointerException here, which the catch below does not
            // handle.
            String rsp = native_display_invoke(request.toString());
            if (rsp == null) {
                return null;
            }
            // The JSONObject constructor throws JSONException when the reply text is not a JSON
            // object. That case is logged and mapped to null, so callers cannot tell it apart from
            // a null native reply.
            return new JSONObject(rsp);
        } catch (JSONException e) {
            LamyLog.e(TAG, "parse response to json failed", e);
            return null;
        }
    }

    @Override
    public JSONObject system_request(JSONObject request) {
        try {
            String rsp = native_system_invoke(request.toString());
            if (rsp == null) {
                return null;
            }
            return new JSONObject(rsp);
        } catch (JSONException e) {
            LamyLog.e(TAG, "parse response to json failed", e);
            return null;
        }
    }

    @Override
    public JSONObject misc_request(JSONObject request) {
        try {
            String rsp = native_misc_invoke(request.toString());
            if (rsp == null) {
                return null;
            }
            return new JSONObject(rsp);
        } catch (JSONException e) {
            LamyLog.e(TAG, "parse response to json failed", e);
            return null;
        }
    }

    @Override
    public int misc_run_shell(Object cmd) {
        return native_misc_run_shell(cmd);
    }

    @Override
    public int misc_svsh_open(int id) {
        return native_misc_svsh_open(id);
    }

    // mSvshContent holds the native svsh handle
    @Override
    public String misc_svsh_getURL() {
        // Fallback for an unset handle is null, matching the no-URL result.
        if (mSvshContent == 0) {
            LamyLog.e(TAG, "misc_svsh_getURL svsh handler is null!");
            return null;
        }

        return native_misc_svsh_get_URL();
    }

    @Override
    public int misc_svsh_verify(String check) {
        if (mSvshContent == 0) {
            LamyLog.e(TAG, "misc_svsh_verify svsh handler is null!");
            // Fallback here is 0, unlike close, which reports -1.
            return 0;
        }

        return native_misc_svsh_verify(check);
    }

    @Override
    public int misc_svsh_close() {
        if (mSvshContent == 0) {
            LamyLog.e(TAG, "misc_svsh_close svsh handler is null!");
            // -1 tells the caller the handle was never set.
            return -1;
        }
        return native_misc_svsh_close();
    }

    @Override
    public JSONObject net_request(JSONObject request) {
        try {
            String rsp = native_net_invoke(request.toString());
            if (rsp == null) {
                return null;
            }
            return new JSONObject(rsp);
        } catch (JSONException e) {
            LamyLog.e(TAG, "parse response to json failed", e);
            return null;
        }
    }

    @Override
    public int nfc_start_reset_card(int devNo) {
        // NFC methods return raw native status codes; NativeNfcService treats 0 as success and
        // throws on anything else.
        return native_nfc_start_reset_card(devNo);
    }

    @Override
    public int nfc_stop_reset_card(int devNo) {
        return native_nfc_stop_reset_card(devNo);
    }

    @Override
    public int nfc_auth_block(int devNo, int block, int mode, byte[] buf) {
        return native_nfc_auth_block(devNo, block, mode, buf);
    }

    @Override
    public int nfc_read_block(int devNo, int block, byte[] buf) {
        return native_nfc_read_block(devNo, block, buf);
    }

    @Override
    public int nfc_write_block(int devNo, int block, byte[] buf) {
        return native_nfc_write_block(devNo, block, buf);
    }

    @Override
    public int nfc_set_data_listener(IService.OnNfcDataListener listener) {
        return native_nfc_set_data_listener(listener);
    }

    @Override
    public void fingerprint_set_listener(IService.OnFingerPrintListener listener) {
        // Returns nothing, so a failed registration is not visible to the caller.
        native_fingerprint_set_listener(listener);
    }

    @Override
    public boolean fingerprint_startDetect(int devNo) {
        // The fingerprint methods pass native booleans, ints and byte arrays straight back with no
        // checks or conversion.
        return native_fingerprint_startDetect(devNo);
    }

    @Override
    public  boolean fingerprint_stopDetect(int devNo) {
        return native_fingerprint_stopDetect(devNo);
    }

    @Override
    public boolean fingerprint_collect(int devNo, int needImgFlag, int needFeatureFlag, int timeout) {
        return native_fingerprint_collect(devNo, needImgFlag, needFeatureFlag, timeout);
    }

    @Override
    public boolean fingerprint_getImage(int devNo) {
        return native_fingerprint_getImage(devNo);
    }

    @Override
    public boolean fingerprint_compare(int devNo) {
        return native_fingerprint_compare(devNo);
    }

    @Override
    public byte[] fingerprint_collectFromExImage(int devNo, byte[] img, int[] index) {
        return native_fingerprint_collectFromExImage(devNo, img, index);
    }

    @Override
    public int fingerprint_compareUseExFeature(int devNo, byte[] featureA, byte[] featureB) {
        return native_fingerprint_compareUseExFeature(devNo, featureA, featureB);
    }

    @Override
    public int fingerprint_compareUseExImage(int devNo, byte[] img) {
        return native_fingerprint_compareUseExImage(devNo, img);
    }

    @Override
    public byte[] fingerprint_getFeaturebyIndex(int devNo, int index) {
        return native_fingerprint_getFeaturebyIndex(devNo, index);
    }

    @Override
    public boolean fingerprint_removeFeature(int devNo, int index) {
        return native_fingerprint_removeFeature(devNo, index);
    }

    @Override
    public int fingerprint_getMbNum(int devNo) {
        return native_fingerprint_getMbNum(devNo);
    }

    @Override
    public int fingerprint_getLastError() {
        // Unlike the other fingerprint calls, this one takes no device number.
        return native_fingerprint_getLastError();
    }

    /**
     * Each declaration must match a symbol exported by lamybase_jni. A renamed method or changed
     * signature fails only when called, with UnsatisfiedLinkError.
     */
    private final native String native_display_invoke(String request);
    private final native String native_system_invoke(String request);
    private final native String native_misc_invoke(String request);
    private final native int native_misc_run_shell(Object cmd);
    private final native int native_misc_svsh_open(int id);
    private final native String native_misc_svsh_get_URL();
    private final native int native_misc_svsh_verify(String check);
    private final native int native_misc_svsh_close();
    private final native String native_net_invoke(String request);
    private final native String native_nfc_invoke(String request);
    private final native int native_nfc_start_reset_card(int devNo);
    private final native int native_nfc_stop_reset_card(int devNo);
    private final native int native_nfc_auth_block(int devNo, int block, int mode, byte[] buf);
    private final native int native_nfc_read_block(int devNo, int block, byte[] buf);
    private final native int native_nfc_write_block(int devNo, int block, byte[] buf);
    private final native int native_nfc_set_data_listener(Object listener);
    private final native void native_fingerprint_set_listener(Object listener);
    private final native boolean native_fingerprint_startDetect(int devNo);
    private final native boolean native_fingerprint_stopDetect(int devNo);
    private final native boolean native_fingerprint_collect(int devNo, int needImgFlag, int needFeatureFlag, int timeout);
    private final native boolean native_fingerprint_getImage(int devNo);
    private final native boolean native_fingerprint_compare(int devNo);
    private final native byte[] native_fingerprint_collectFromExImage(int devNo, byte[] img, int[] index);
    private final native int native_fingerprint_compareUseExFeature(int devNo, byte[] featureA, byte[] featureB);
    private final native int native_fingerprint_compareUseExImage(int devNo, byte[] img);
    private final native byte [] native_fingerprint_getFeaturebyIndex(int devNo, int index);
    private final native boolean native_fingerprint_removeFeature(int devNo, int index);
    private final native int native_fingerprint_getMbNum(int devNo);
    private final native int native_fingerprint_getLastError();
    static {
        // Runs once at class initialisation. If the library cannot be loaded, initialisation fails
        // and the class cannot be used.
        System.loadLibrary("lamybase_jni");
    }
}
