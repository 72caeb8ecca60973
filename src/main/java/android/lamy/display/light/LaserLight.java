/*
 * Drives laser lights, numbered 0 to 9, through the "display" service, with the same pattern as
 * the other simple lights. The static getLight creates and caches one instance per number. Reads
 * send "getLaserLight" and take either "on" or "brightness" from the reply. Writes go through
 * setLight, which sends "setLaserLight" with both fields every time, so setters read the other
 * field first and make two service calls.
 */
package android.lamy.display.light;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LaserLight {
	private static final String TAG = "LamyLaserLight";

	private int mId = 0;
	/**
	 * Unlike the static field in the sibling classes, each instance fetches the service here when
	 * it is constructed.
	 */
	private BaseService mService = BaseService.getService();
	/**
	 * One instance per number, created on first request; access is synchronized on this map.
	 */
	private static HashMap<Integer, LaserLight> mLaserLightContainer = new HashMap<Integer, LaserLight>();
	private static final String sSrvName = "display";
	
	public static LaserLight getLight(int id) {
		// The valid range is 0 to 9; anything else returns null, so callers must check for it.
		if ((id < 0) || (id >= 10)) {
			LamyLog.e(TAG, "invalid light id: " + id);
			return null;
		}

		// Holding the map's lock across containsKey and put stops two instances being created for
		// one number.
		synchronized (mLaserLightContainer) {
			if (!mLaserLightContainer.containsKey(id)) {
				mLaserLightContainer.put(id, new LaserLight(id));
			}
			return mLaserLightContainer.get(id);
		}
	}

	private LaserLight(int id) {
		mId = id;
	}

	private boolean setLight(boolean on, int brightness) {
		// The 0 to 100 check runs before the JSON is built, so a bad value sends nothing.
		if ((brightness < 0) || (brightness > 100)) {
			LamyLog.e(TAG, "invalid brightness gived when set laser light");
			return false;
		}
		
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			param.put("on", on);
			param.put("brightness", brightness);
			mService.request(sSrvName, "setLaserLight", param);
			// Success means only that request returned without a LamyException; the reply is not
			// examined.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean setBrightness(int brightness) {
		// isOn costs its own request; if it fails, UNKNOW is not ON, so the write goes out with
		// on=false.
		boolean ret = setLight(isOn(), brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "set laser light brightness to " + brightness + " failed");
		return false;
	}
	
	public int getBrightness() {
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			JSONObject ret = mService.request(sSrvName, "getLaserLight", param);
			return ret.getInt("brightness");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get laser light brightness failed");
		// -1 is the failure value that turnOn and turnOff check before reusing the brightness.
		return -1;
	}
	
	public boolean isOn() {
		return getState() == LightState.ON;
	}
	
	public LightState getState() {
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			JSONObject ret = mService.request(sSrvName, "getLaserLight", param);
			// A missing or non-boolean "on" ends in the catch and yields UNKNOW.
			return ret.getBoolean("on") ? LightState.ON : LightState.OFF;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get laser light state failed");
		return LightState.UNKNOW;
	}

	public boolean turnOn() {
		// Brightness comes from the service so the light turns on at its last level, e.g. 50 stays
		// 50.
		int brightness = getBrightness();
		if (-1 == brightness) {
			LamyLog.e(TAG, "cannot determine brightness when turn on laser light");
			LamyLog.e(TAG, "turn on laser light failed");
			return false;
		}
		// turnOn(int) does the write and logs its own failure message.
		return turnOn(brightness);
	}
	
	public boolean turnOn(int brightness) {
		boolean ret = setLight(true, brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "turn on laser light failed");
		return false;
	}
	
	public boolean turnOff() {
		// Turning off still sends a brightness, so the current one is fetched and sent back
		// unchanged.
		int brightness = getBrightness();
		if (-1 == brightness) {
			LamyLog.e(TAG, "cannot determine brightness when turn off laser light");
			LamyLog.e(TAG, "turn off laser light failed");
			return false;
		}
		
		boolean ret = setLight(false, brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "turn off laser light failed");
		return false;
	}

	public static void main(String[] args) {
		assert (null == getLight(10));
		LaserLight light = getLight(0);
		if (null == light)
			return;
		
		// Effective only when the JVM runs with assertions enabled.
		assert (light.setBrightness(50) == true);
		assert (50 == light.getBrightness());
		assert (light.turnOff() == true);
		assert (!light.isOn() && (50 == light.getBrightness()));
		assert (light.turnOn() == true);
		assert (light.isOn() && (50 == light.getBrightness()));
		System.out.println("test pass");
	}
}
