/*
 * Controls infra lights, numbered 0 to 9, by sending requests to the shared "display" service.
 * getLight returns one cached instance per number, and each instance holds only that number, which
 * goes into every request. Reads use "getIrLight", whose reply carries "on" and "brightness".
 * Every write goes through the private setLight, which always sends both fields. So each public
 * setter first reads the field it leaves alone, which costs two round trips to the service.
 */
package android.lamy.display.light;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InfraLight {
	private static final String TAG = "LamyInfraLight";

	private int mId = 0;
	/**
	 * Shared by every instance and taken once, when the class loads.
	 */
	private static BaseService mService = BaseService.getService();
	/**
	 * Maps each light number to its single instance; access is guarded by synchronizing on the map
	 * itself.
	 */
	private static HashMap<Integer, InfraLight> mInfraLightContainer = new HashMap<Integer, InfraLight>();
	private static final String sSrvName = "display";

	public static InfraLight getLight(int id) {
		// Only numbers 0 to 9 are accepted, so getLight(10) logs an error and returns null.
		if ((id < 0) || (id >= 10)) {
			LamyLog.e(TAG, "invalid light id: " + id);
			return null;
		}

		// The check and the insert run under one lock, so two threads asking for the same new
		// number get the same object.
		synchronized (mInfraLightContainer) {
			if (!mInfraLightContainer.containsKey(id)) {
				mInfraLightContainer.put(id, new InfraLight(id));
			}
			return mInfraLightContainer.get(id);
		}
	}

	private InfraLight(int id) {
		mId = id;
	}

	private boolean setLight(boolean on, int brightness) {
		// Brightness must be 0 to 100; 101 or -1 returns false before any request is sent.
		if ((brightness < 0) || (brightness > 100)) {
			LamyLog.e(TAG, "invalid brightness gived when set infra light");
			return false;
		}

		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			param.put("on", on);
			param.put("brightness", brightness);
			// The reply is ignored; true means only that the request did not throw.
			mService.request(sSrvName, "setIrLight", param);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setBrightness(int brightness) {
		// The current on state is read first so that changing brightness does not switch the
		// light; a state that cannot be read (UNKNOW) is sent as off.
		boolean ret = setLight(isOn(), brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "set infra light brightness to " + brightness + " failed");
		return false;
	}

	public int getBrightness() {
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			JSONObject ret = mService.request(sSrvName, "getIrLight", param);
			return ret.getInt("brightness");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get infra light brightness failed");
		// -1 marks failure, and turnOn and turnOff test for it; it lies outside the valid 0 to 100
		// range.
		return -1;
	}

	public boolean isOn() {
		return getState() == LightState.ON;
	}

	public LightState getState() {
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			JSONObject ret = mService.request(sSrvName, "getIrLight", param);
			// A reply without "on" throws JSONException and ends as UNKNOW below.
			return ret.getBoolean("on") ? LightState.ON : LightState.OFF;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get infra light state failed");
		return LightState.UNKNOW;
	}

	public boolean turnOn() {
		// Re-sends the stored brightness with on set, so a light stored at 50 comes on at 50.
		int brightness = getBrightness();
		if (-1 == brightness) {
			LamyLog.e(TAG, "cannot determine brightness when turn on infra light");
			LamyLog.e(TAG, "turn on infra light failed");
			return false;
		}
		return turnOn(brightness);
	}

	public boolean turnOn(int brightness) {
		boolean ret = setLight(true, brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "turn on infra light failed");
		return false;
	}

	public boolean turnOff() {
		// The brightness is read and sent back so that turning off keeps it; main checks this by
		// reading 50 after turnOff.
		int brightness = getBrightness();
		if (-1 == brightness) {
			LamyLog.e(TAG, "cannot determine brightness when turn off infra light");
			LamyLog.e(TAG, "turn off infra light failed");
			return false;
		}

		boolean ret = setLight(false, brightness);
		if (ret) {
			return true;
		}
		LamyLog.e(TAG, "turn off infra light failed");
		return false;
	}

	public static void main(String[] args) {
		// These checks run only with assertions enabled (-ea); otherwise main just prints its
		// message.
		assert (null == getLight(10));
		InfraLight light = getLight(0);
		if (null == light)
			return;

		assert (light.setBrightness(50));
		assert (50 == light.getBrightness());
		assert (light.turnOff());
		assert (!light.isOn() && (50 == light.getBrightness()));
		assert (light.turnOn());
		assert (light.isOn() && (50 == light.getBrightness()));
		System.out.println("test pass");
	}
}
