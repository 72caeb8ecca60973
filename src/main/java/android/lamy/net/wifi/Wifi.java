/*
 * Per-index Wi-Fi handles that read and set a MAC address through the shared BaseService "net"
 * service. getWifi caches one instance for each id from 0 to 9 in a static map, synchronizing on
 * that map. Each instance sends its id as "index" in every request.
 */
package android.lamy.net.wifi;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Wifi {
	private static final String TAG = "LamyWifi";
	private int mId = 0;
	private static BaseService mService = BaseService.getService();
	private static HashMap<Integer, Wifi> mContainer = new HashMap<Integer, Wifi>();
	private static final String sSrvName = "net";

	public static Wifi getWifi(int id) {
		if (id < 0 || id >= 10) {
			LamyLog.e(TAG, "invalid light id: " + id);
			return null;
		}
		synchronized (mContainer) {
			if (!mContainer.containsKey(id)) {
				mContainer.put(id, new Wifi(id));
			}
			return mContainer.get(id);
		}

	}

	private Wifi(int id) {
		mId = id;
	}

	/**
	 * Returns the reply's "macAddr" string, or null when the request or the field lookup fails.
	 */
	public String getMacAddress() {
		try {
			JSONObject params = new JSONObject();
			params.put("index", mId);
			JSONObject result = mService.request(sSrvName, "getWifiMacAddress", params);
			return result.getString("macAddr");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get wifi mac address failed");
		return null;
	}

	public boolean setMacAddress(String mac) {
		try {
			JSONObject params = new JSONObject();
			params.put("index", mId);
			params.put("macAddr", mac);
			mService.request(sSrvName, "setWifiMacAddress", params);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "set wifi mac address to " + mac + " failed");
		return false;
	}

	/**
	 * Device self-check: assert statements run only with assertions enabled (-ea). Without them,
	 * the set and get calls inside the asserts are skipped as well, so it just prints "test pass"
	 * when index 0 exists.
	 */
	public static void main(String[] args) {
		assert Wifi.getWifi(10) == null;

		Wifi dev = Wifi.getWifi(0);
		if (dev == null) return;

		assert dev.setMacAddress("12:34:56:78:9a:bc");
		assert "12:34:56:78:9a:bc".equals(dev.getMacAddress());

		System.out.println("test pass");
	} 
}
