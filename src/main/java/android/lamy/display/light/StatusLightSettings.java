/*
 * Holds one status light configuration and converts it to and from JSON of the form {on, color,
 * brightness, blink:{enable, ontime, offtime}}. exportToJson builds that tree and importFromJson
 * checks for every required key before reading any of them. isSame compares two settings field by
 * field.
 */
package android.lamy.display.light;

import android.lamy.utils.LamyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusLightSettings {

	public boolean on = false;
	public long color = 0;
	public int brightness = 0;
	public boolean blinkEnable = false;
	public int blinkontime = 0;
	public int blinkofftime = 0;

	/**
	 * Returns null rather than throwing, both for bad input and for a parse error.
	 */
	public static StatusLightSettings importFromJson(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		// isNull is true for a key that is absent or set to JSON null, so both cases are rejected.
		if (obj.isNull("on")) {
			LamyLog.e("LightSettings", "item 'on' is not present in lightsettings json");
			return null;
		}
		if (obj.isNull("brightness")) {
			LamyLog.e("LightSettings", "item 'brightness' is not present in lightsettings json");
			return null;
		}
		if (obj.isNull("blink")) {
			LamyLog.e("LightSettings", "item 'blink' is not present in lightsettings json");
			return null;
		}

		// Nesting is required: a "blink" that is not an object fails here.
		JSONObject bl = null;
		try {
			bl = obj.getJSONObject("blink");
		} catch (JSONException e) {
			LamyLog.e("LightSettings", "get item 'blink' failed", e);
			return null;
		}

		if (bl.isNull("enable")) {
			LamyLog.e("LightSettings", "item 'blink.enable' is not present in lightsettings json");
			return null;
		}
		if (bl.isNull("ontime")) {
			LamyLog.e("LightSettings", "item 'blink.ontime' is not present in lightsettings json");
			return null;
		}
		if (bl.isNull("offtime")) {
			LamyLog.e("LightSettings", "item 'blink.offtime' is not present in lightsettings json");
			return null;
		}

		try {
			StatusLightSettings settings = new StatusLightSettings();
			settings.on = obj.getBoolean("on");
			// color is the only optional key; when it is missing it becomes 0.
			settings.color = obj.optLong("color", 0);
			// getInt throws if "brightness" is present but not numeric; the catch below turns that
			// into null.
			settings.brightness = obj.getInt("brightness");
			settings.blinkEnable = bl.getBoolean("enable");
			settings.blinkontime = bl.getInt("ontime");
			settings.blinkofftime = bl.getInt("offtime");
			return settings;
		} catch (JSONException e) {
			e.printStackTrace();
			LamyLog.e("LightSettings", "parse lightsettings json failed", e);
		}

		return null;
	}

	/**
	 * A null input gives null, which StatusLight.setLightSettings treats as invalid settings.
	 */
	public static JSONObject exportToJson(StatusLightSettings settings) {
		if (settings == null) {
			return null;
		}

		try {
			JSONObject obj = new JSONObject();
			obj.put("on", settings.on);
			obj.put("color", settings.color);
			obj.put("brightness", settings.brightness);
			JSONObject blink = new JSONObject();
			blink.put("enable", settings.blinkEnable);
			blink.put("ontime", settings.blinkontime);
			blink.put("offtime", settings.blinkofftime);
			// The nested blink object is added last so the output has the same shape
			// importFromJson reads.
			obj.put("blink", blink);
			return obj;
		} catch (JSONException e) {
			LamyLog.e("LightSettings", "LightSettings exportToJson failed", e);
			return null;
		}
	}

	public static boolean isSame(StatusLightSettings a, StatusLightSettings b) {
		// Two nulls count as equal; one null alone does not.
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}

		// Compares all six fields, color included.
		return a.on == b.on && a.color == b.color && a.brightness == b.brightness
				&& a.blinkEnable == b.blinkEnable && a.blinkofftime == b.blinkofftime
				&& a.blinkontime == b.blinkontime;
	}

	public static void main(String[] args) {
		StatusLightSettings settings = new StatusLightSettings();
		settings.on = true;
		settings.brightness = 50;
		settings.color = 1;
		settings.blinkEnable = false;
		settings.blinkontime = 10;
		settings.blinkofftime = 20;

		// Round trip: export then import must give back every field, e.g. brightness 50 and
		// blinkofftime 20.
		JSONObject json_settings = StatusLightSettings.exportToJson(settings);
		StatusLightSettings settings2 = StatusLightSettings.importFromJson(json_settings);
		assert (settings2 != null && settings.on == settings2.on && settings.brightness == settings2.brightness);
		assert (settings2 != null &&
				settings.color == settings2.color &&
				settings.blinkEnable == settings2.blinkEnable &&
				settings.blinkofftime == settings2.blinkofftime &&
				settings.blinkontime == settings2.blinkontime);
	}
}
