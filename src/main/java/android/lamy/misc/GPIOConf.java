package android.lamy.misc;

import android.lamy.utils.LamyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration of one GPIO pin, exchanged with the misc service as a flat JSON object whose keys
 * match the field names.
 */
public class GPIOConf {
	/* 0: input, 1: output */
	public int direction = 0;

	public static GPIOConf importFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		if (json.isNull("direction")) {
			LamyLog.e("GPIOConf", "item 'direction' is not present in gpioconf json");
			return null;
		}

		try {
			GPIOConf conf = new GPIOConf();
			conf.direction = json.getInt("direction");
			return conf;
		} catch (JSONException e) {
			LamyLog.e("GPIOConf", "parse GPIOConf json failed", e);
			return null;
		}
	}

	public static JSONObject exportToJson(GPIOConf conf) {
		if (conf == null) {
			return null;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("direction", conf.direction);
			return json;
		} catch (JSONException e) {
			LamyLog.e("GPIOConf", "GPIOConf exportToJson failed", e);
			return null;
		}
	}

	@Override
	public String toString() {
		return "GPIOConf{direction=" + direction + "}";
	}
}
