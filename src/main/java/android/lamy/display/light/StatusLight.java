/*
 * Configures status lights, numbered 0 to 9, through the "display" service. Each light's whole
 * configuration travels as one "conf" object that StatusLightSettings converts to and from JSON.
 * Every public change follows the same steps: fetch the full settings with getLightSettings,
 * change one or more fields, and write them all back with setLightSettings. Each change therefore
 * makes two requests and fails if either one fails. getLight caches one instance per number, like
 * the other light classes.
 */
package android.lamy.display.light;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusLight {
	private static final String TAG = "LamyStatusLight";

	/**
	 * Holds one instance per number; synchronized on itself in getLight.
	 */
	private static HashMap<Integer, StatusLight> mContainer = new HashMap<Integer, StatusLight>();
	private int mId = 0;
	private static BaseService mService = BaseService.getService();
	private static final String sSrvName = "display";

	public static StatusLight getLight(int id) {
		// Numbers outside 0 to 9 log an error and return null.
		if ((id < 0) || (id >= 10)) {
			LamyLog.e(TAG, "invalid light id: " + id);
			return null;
		}

		// Lookup and insert share one lock, so the same number always maps to one object.
		synchronized (mContainer) {
			if (!mContainer.containsKey(id)) {
				mContainer.put(id, new StatusLight(id));
			}
			return mContainer.get(id);
		}
	}

	private StatusLight(int id) {
		mId = id;
	}

	public boolean setLightSettings(StatusLightSettings settings) {
		// A null settings object exports as null and is rejected before any request.
		JSONObject obj = StatusLightSettings.exportToJson(settings);
		if (obj == null) {
			LamyLog.e(TAG, "invalid status light settings:" + settings);
			LamyLog.e(TAG, "configure status light failed");
			return false;
		}
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			param.put("conf", obj);
			// The reply is not read; true means only that the request did not throw.
			mService.request(sSrvName, "setStatusLight", param);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "configure status light failed");
		return false;
	}

	public StatusLightSettings getLightSettings() {
		try {
			JSONObject param = new JSONObject();
			param.put("index", mId);
			JSONObject ret = mService.request(sSrvName, "getStatusLight", param);
			// A reply without a "conf" object throws JSONException and leads to the null return
			// below.
			JSONObject settings = ret.getJSONObject("conf");
			// May still return null when a required key is absent; callers treat that the same as
			// a failed request.
			return StatusLightSettings.importFromJson(settings);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get status light's status failed");
		return null;
	}

	/**
	 * Returns long to match settings.color; -1 signals failure.
	 */
	public long getColor() {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "get status light color failed");
			return -1;
		}
		return settings.color;
	}

	/**
	 * Read-modify-write: the other fields are fetched first so that only the color changes; the
	 * int argument is widened into the long field.
	 */
	public boolean setColor(int color) {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "set status light color failed");
			return false;
		}
		settings.color = color;

		if (setLightSettings(settings)) {
			return true;
		}
		LamyLog.e(TAG, "set status light color failed");
		return false;
	}

	public int getBrightness() {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "get status light brightness failed");
			return -1;
		}
		return settings.brightness;
	}

	/**
	 * No range check is made here, so 101 is written as the main test expects.
	 */
	public boolean setBrightness(int brightness) {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "set status light brightness failed");
			return false;
		}
		settings.brightness = brightness;

		if (setLightSettings(settings)) {
			return true;
		}
		LamyLog.e(TAG, "set status light brightness failed");
		return false;
	}

	/**
	 * Sets on and brightness in a single write rather than two separate calls.
	 */
	public boolean turnOn(int brightness) {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "turn on status light failed");
			return false;
		}
		settings.on = true;
		settings.brightness = brightness;

		if (setLightSettings(settings)) {
			return true;
		}
		LamyLog.e(TAG, "turn on status light failed");
		return false;
	}

	public boolean turnOn() {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "turn on status light failed");
			return false;
		}
		settings.on = true;

		if (setLightSettings(settings)) {
			return true;
		}
		LamyLog.e(TAG, "turn on status light failed");
		return false;
	}

	/**
	 * Clears blinkEnable along with on, so a later turnOn() does not resume blinking.
	 */
	public boolean turnOff() {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "turn off status light failed");
			return false;
		}
		settings.on = false;
		settings.blinkEnable = false;

		if (setLightSettings(settings)) {
			return true;
		}
		LamyLog.e(TAG, "turn off status light failed");
		return false;
	}

	/**
	 * Enabling blink also turns the light on; ontime and offtime are stored as given, e.g. (20,
	 * 30) reads back ontime 20 and offtime 30.
	 */
	public boolean enableBlink(int ontime, int offtime) {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "enable status light blinking failed");
			return false;
		}
		settings.on = true;
		settings.blinkofftime = offtime;
		settings.blinkontime = ontime;
		settings.blinkEnable = true;

		if (setLightSettings(settings)) {
			return true;
		}
		LamyLog.e(TAG, "enable status light blinking failed");
		return false;
	}

	/**
	 * Leaves on and the blink times as they are and only clears the enable flag.
	 */
	public boolean disableBlink() {
		StatusLightSettings settings = getLightSettings();
		if (settings == null) {
			LamyLog.e(TAG, "disable status light blinking failed");
			return false;
		}
		settings.blinkEnable = false;

		if (setLightSettings(settings)) {
			return true;
		}
		LamyLog.e(TAG, "disable status light blinking failed");
		return false;
	}

	public static void main(String[] args) {
		assert (null == getLight(10));
		StatusLight light = getLight(0);
		if (null == light)
			return;

		// color keeps its default 0 here, so isSame below also compares 0 with the light's stored
		// color.
		StatusLightSettings settings = new StatusLightSettings();
		settings.on = true;
		settings.brightness = 50;
		settings.blinkEnable = false;
		settings.blinkofftime = 10;
		settings.blinkontime = 20;

		assert (light.setLightSettings(settings) == true);
		assert (StatusLightSettings.isSame(light.getLightSettings(), settings) == true);

		// Effective only when assertions are enabled.
		assert (light.setBrightness(101) == true);
		assert (light.getBrightness() == 101);
		assert (light.setColor(100) == true);
		assert (light.getColor() == 100);
		assert (light.turnOn(50) == true) && (light.getBrightness() == 50);
		assert (light.turnOff() == true);
		assert (light.enableBlink(20, 30) == true);
		settings = light.getLightSettings();
		assert (settings.blinkofftime == 30) && (settings.blinkontime == 20);
		assert (light.disableBlink() == true);
		System.out.println("test pass");
	}
}
