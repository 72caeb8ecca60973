/*
 * Controls white lights, numbered 0 to 9, through the "display" service. getLight keeps one
 * instance per number, and each instance sends its number as "index". State and brightness are
 * read with "getWhiteLight" and written together with "setWhiteLight" through setLight. Because a
 * write always sends both values, the public setters read the value they keep first, so each costs
 * two service round trips.
 */
package android.lamy.display.light;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteLight {
	private static final String TAG = "LamyWhiteLight";

	private int mId = 0;
	/**
	 * Static, so all instances share one service handle, fetched when the class loads.
	 */
	private static BaseService mService = BaseService.getService();
	/**
	 * Cache of one instance per number, synchronized on the map in getLight.
	 */
	private static HashMap<Integer, WhiteLight> mWhiteLightContainer = new HashMap<Integer, WhiteLight>();
	private static final String sSrvName = "display";

	public static WhiteLight getLight(int id) {
		// Accepts 0 to 9; getLight(10) returns null, as main checks.
		if ((id < 0) || (id >= 10)) {
			LamyLog.e(TAG, "invalid light id: " + id);
			return null;
		}

		// One lock covers the check and the insert, so concurrent callers never get two objects
		// for one number.
		synchronized (mWhiteLightContainer) {
			if (!mWhiteLightContainer.containsKey(id)) {
				mWhiteLightContainer.put(id, new WhiteLight(id));
			}
			return mWhiteLightContainer.get(id);
		}
	}

	private WhiteLight(int id) {
		mId = id;
	}

	private boolean setLight(boolean on, int brightness) {
		// Out-of-range brightness fails here with no request; valid values are 0 to 100.
		if ((brightness < 0) || (brightness > 100)) {
			LamyLog.e(TAG, "invalid brightness gived when set white light");
			return false;
		}
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			param.put("on", on);
			param.put("brightness", brightness);
			mService.request(sSrvName, "setWhiteLight", param);
			// The reply is discarded; true only means no exception was thrown.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setBrightness(int brightness) {
		// Reads the on state first so the brightness change keeps the light on or off; an
		// unreadable state counts as off.
		boolean ret = setLight(isOn(), brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "set white light brightness to " + brightness + " failed");
		return false;
	}

	public int getBrightness() {
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			JSONObject ret = mService.request(sSrvName, "getWhiteLight", param);
			return ret.getInt("brightness");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get white light brightness failed");
		// -1 is the failure value that turnOn() and turnOff() test for.
		return -1;
	}

	public boolean isOn() {
		return getState() == LightState.ON;
	}

	public LightState getState() {
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			JSONObject ret = mService.request(sSrvName, "getWhiteLight", param);
			// Shares the same request as getBrightness but reads "on"; any failure yields UNKNOW.
			return ret.getBoolean("on") ? LightState.ON : LightState.OFF;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get white light state failed");
		return LightState.UNKNOW;
	}

	public boolean turnOn() {
		// Reads the stored brightness so the light comes back at the same level; this path writes
		// through setLight directly rather than through turnOn(int).
		int brightness = getBrightness();
		if (-1 == brightness) {
			LamyLog.e(TAG, "cannot determine brightness when turn on white light");
			LamyLog.e(TAG, "turn on white light failed");
			return false;
		}

		boolean ret = setLight(true, brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "turn on white light failed");
		return false;
	}

	public boolean turnOn(int brightness) {
		// -1 is getBrightness's failure value, so passing it straight through logs the same
		// messages as turnOn(); other out-of-range values are refused by setLight.
		if (-1 == brightness) {
			LamyLog.e(TAG, "cannot determine brightness when turn on white light");
			LamyLog.e(TAG, "turn on white light failed");
			return false;
		}

		boolean ret = setLight(true, brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "turn on white light failed");
		return false;
	}

	public boolean turnOff() {
		// Turning off sends the current brightness back unchanged, so a later turnOn() restores
		// it; main checks that 50 is still read.
		int brightness = getBrightness();
		if (-1 == brightness) {
			LamyLog.e(TAG, "cannot determine brightness when turn off white light");
			LamyLog.e(TAG, "turn off white light failed");
			return false;
		}

		boolean ret = setLight(false, brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "turn off white light failed");
		return false;
	}

	public static void main(String[] args) {
		assert (null == getLight(10));
		WhiteLight light = getLight(0);
		if (null == light)
			return;

		// These assertions run only when the JVM is started with -ea.
		assert (light.setBrightness(50) == true);
		assert (50 == light.getBrightness());
		assert (light.turnOff() == true);
		assert (!light.isOn() && (50 == light.getBrightness()));
		assert (light.turnOn() == true);
		assert (light.isOn() && (50 == light.getBrightness()));
		System.out.println("test pass");
	}
}
