/*
 * Provides one cached Bluetooth object per index from 0 to 9 and reads or writes that adapter's
 * MAC address. It does this by sending requests to the "net" service through the shared
 * BaseService. Both accessors catch JSON and service errors, log them and return null or false
 * instead of throwing. main is a small self-test that checks the out-of-range lookup and a
 * set-then-get round trip.
 */
package android.lamy.bluetooth;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Bluetooth {
    private final static String TAG = "LamyBluetooth";
    /**
     * Sent as "index" in every request, so each object addresses only its own adapter.
     */
    private int mId = 0;
    private static BaseService mService;
    /**
     * Cache of created instances; all access goes through getBluetooth under its lock.
     */
    private static HashMap<Integer, Bluetooth> mBluetoothContainer;
    private static final String sSrvName = "net";
    

    static {
        mService = BaseService.getService();
        mBluetoothContainer = new HashMap<Integer, Bluetooth>();
    }

    /**
     * Valid ids are 0 to 9. For example, two calls with 3 return the same object, while 10 or -1
     * log an error and return null.
     */
    public static Bluetooth getBluetooth(int id) {
        Bluetooth bluetooth = null;
        if (id >= 0 && id < 10) {
            // The lock makes the check-then-put atomic, so concurrent callers never create two
            // objects for one id.
            synchronized (mBluetoothContainer) {
                if (!mBluetoothContainer.containsKey(id)) {
                    mBluetoothContainer.put(id, new Bluetooth(id));
                }
                bluetooth = mBluetoothContainer.get(id);
            }
        } else {
            LamyLog.e(TAG, "invalid light id: " + id);
        }
        return bluetooth;
    }

    private Bluetooth(int id) { mId = id; }


    public String getMacAddress() {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mId);
            JSONObject result = mService.request(sSrvName, "getBluetoothMacAddress", params);

            // getString throws JSONException when "macAddr" is missing, which falls through to the
            // null return below.
            return result.getString("macAddr");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "get bluetooth mac address failed");
        return null;

    }

    public boolean setMacAddress(String mac) {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mId);
            params.put("macAddr", mac);
            // The response is ignored; success means only that no exception was thrown.
            mService.request(sSrvName, "setBluetoothMacAddress", params);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "set bluetooth mac address to " + mac + " failed");
        return false;
    }



    public static void main (String[] args) {
        // These checks run only when assertions are enabled with -ea; otherwise only the null
        // check and the print have any effect.
        assert getBluetooth(10) == null;
        Bluetooth bluetooth0 = getBluetooth(0);
        if (bluetooth0 == null) return;

        assert bluetooth0.setMacAddress("12:34:56:78:9a:bc");
        assert "12:34:56:78:9a:bc".equals(bluetooth0.getMacAddress());
        System.out.println("test pass");
    }

}
