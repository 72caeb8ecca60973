/*
 * Gives per-index access to a wired interface's MAC address by sending JSON requests to the shared
 * base service under the "net" name. getWired caches one instance per index in a synchronized map,
 * and each instance sends that index as "index" with every request. Failures are logged and
 * returned as null or false instead of thrown.
 */
package android.lamy.net.wired;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Wired {

    private static final String TAG = "LamyWired";
    private static final String sSrvName = "net";
    private int mId = 0;

    private static BaseService mService = BaseService.getService();
    private static HashMap<Integer, Wired> mWiredContainer = new HashMap<Integer, Wired>();

    public static Wired getWired(int id) {
        // Indexes outside 0..9 are rejected before the map is touched, so getWired(10) returns
        // null and creates nothing.
        if ((id < 0) || (id >= 10)) {
            LamyLog.e(TAG, "invalid wired id: " + id);
            return null;
        }

        Wired wired = null;
        // Locking the shared map makes the check-then-put atomic, so concurrent callers asking for
        // the same index get the same instance.
        synchronized (mWiredContainer) {
            if (!mWiredContainer.containsKey(id)) {
                mWiredContainer.put(id, new Wired(id));
            }
            wired = mWiredContainer.get(id);
        }
        return wired;
    }

    private Wired(int id) {
        mId = id;
    }

    public String getMacAddress() {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mId);
            JSONObject result = mService.request(sSrvName, "getWiredMacAddress", params);
            // A reply without "macAddr" throws JSONException, which falls through to the null
            // return.
            return result.getString("macAddr");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "get wired mac address failed");
        return null;
    }

    public boolean setMacAddress(final String mac) {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mId);
            params.put("macAddr", mac);
            // The reply is ignored; success means only that the request threw nothing.
            mService.request(sSrvName, "setWiredMacAddress", params);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }
        LamyLog.e(TAG, "set wired mac address to " + mac + " failed");
        return false;
    }

    public static void main(String[] args) {
        // These assertions run only when the JVM is started with -ea.
        assert Wired.getWired(10) == null;

        Wired dev = Wired.getWired(0);
        if (dev == null) {
            return;
        }

        assert dev.setMacAddress("12:34:56:78:9a:bc");
        assert "12:34:56:78:9a:bc".equals(dev.getMacAddress());

        System.out.println("test pass");
    }
}
