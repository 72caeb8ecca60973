/*
 * Thin client over a shared BaseService for the "misc" service. The shell and svsh calls go
 * straight to dedicated BaseService methods. The GPIO and external-sensor calls build a JSONObject
 * of parameters, send it with request("misc", method, params) and read one field from the JSON
 * reply. One lazily created instance is reached through getMisc(). Caught failures come back as
 * false, -1 or null, with the stack trace printed and an error logged.
 */
package android.lamy.misc;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Misc {
	private static final String TAG = "LamyMisc";
	/**
	 * Fetched once when the class is initialized and shared by every call; the singleton keeps no
	 * other state.
	 */
	private static BaseService mService = BaseService.getService();
	private static final String sSrvName = "misc"; 

	/**
	 * Request/response pair handed to misc_runShell; when the call fails, both req and rsp are
	 * written into the error log.
	 */
	public static class Cmd {
		public String req;
		public String rsp;
	}

	/**
	 * Holder class: the JVM initializes it, and so creates the instance, only on the first
	 * getMisc() call, and class initialization guarantees this happens once even with concurrent
	 * callers.
	 */
	private static class MiscSingleton {
		public static final Misc inst = new Misc();
	}

	public static Misc getMisc() {
		return MiscSingleton.inst;
	}

	private Misc() {}

	/**
	 * Returns true as soon as misc_runShell returns without a LamyException; unchecked exceptions
	 * are not caught and reach the caller.
	 */
	public boolean runShell(Cmd cmd) {
		try {
			mService.misc_runShell(cmd);
			return true;
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "runShell " + cmd.req + " failed:" + cmd.rsp);
		return false;
	}

	public boolean svshOpen(int id) {
		try {
			mService.misc_svshOpen(id);
			return true;
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "svsh_open id:" + id);
		return false;
	}

	/**
	 * The svsh getter, verify and close calls have no catch, so whatever BaseService returns or
	 * throws reaches the caller unchanged.
	 */
	public String svshGetURL() {
		return mService.misc_svshGetURL();
	}

	public int svshVerify(String check) {
		return mService.misc_svshVerify(check);
	}

	public void svshClose() {
		mService.misc_svshClose();
	}

	/**
	 * Sends {"index": id, "level": level}; for example, id 3 and level 1 become
	 * {"index":3,"level":1}. The reply is ignored, so true means only that nothing threw.
	 */
	public boolean setGPIOLevel(int id, int level) {
		try {
			JSONObject params = new JSONObject();
			params.put("index", id);
			params.put("level", level);
			mService.request(sSrvName, "setGpioLevel", params);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, String.format("set GPIO(%d) level as %d failed", id, level));
		return false;
	}

	/**
	 * Returns the integer "level" field of the reply, or -1 as the failure value if building the
	 * request, the request itself or reading the field throws.
	 */
	public int getGPIOLevel(int id) {
		try {
			JSONObject params = new JSONObject();
			params.put("index", id);
			JSONObject result = mService.request(sSrvName, "getGpioLevel", params);
			return result.getInt("level");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, String.format("get GPIO(%d) level failed", id));
		return -1;
	}

	/**
	 * Converts conf before contacting the service: a null from exportToJson counts as an invalid
	 * configuration and returns false without sending anything.
	 */
	public boolean setGPIOConfig(int id, GPIOConf conf) {
		JSONObject gpioconf = GPIOConf.exportToJson(conf);
		if (gpioconf == null) {
			LamyLog.e(TAG, "invalid gpio conf:" + conf);
			LamyLog.e(TAG, String.format("set GPIO(%d) conf failed", id));
			return false;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("index", id);
			params.put("conf", gpioconf);
			mService.request(sSrvName, "setGpioConfig", params);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, String.format("set GPIO(%d) conf failed:%s", id, conf.toString()));
		return false;
	}

	/**
	 * Expects the reply to carry the configuration under "conf" and rebuilds it with
	 * importFromJson; a missing key or any thrown step gives null.
	 */
	public GPIOConf getGPIOConfig(int id) {
		try {
			JSONObject params = new JSONObject();
			params.put("index", id);
			JSONObject result = mService.request(sSrvName, "getGpioConfig", params);
			return GPIOConf.importFromJson(result.getJSONObject("conf"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, String.format("get GPIO(%d) conf failed", id));
		return null;
	}

	/**
	 * The six sensor getters differ only in the "name" sent to getExtSensorVal (here
	 * "temperature"); each returns the reply's "val" as an unparsed string, or null on failure.
	 */
	public String getTemperature() {
		try {
			JSONObject params = new JSONObject();
			params.put("name", "temperature");
			JSONObject result = mService.request(sSrvName, "getExtSensorVal", params);
			return result.getString("val");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get temperature failed");
		return null;
	}
	public String getHumidity() {
		try {
			JSONObject params = new JSONObject();
			params.put("name", "humidity");
			JSONObject result = mService.request(sSrvName, "getExtSensorVal", params);
			return result.getString("val");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get humidity failed");
		return null;
	}
	public String getWaterImmersion() {
		try {
			JSONObject params = new JSONObject();
			params.put("name", "water_immersion");
			JSONObject result = mService.request(sSrvName, "getExtSensorVal", params);
			return result.getString("val");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get water immersion failed");
		return null;
	}
	public String getVibrate() {
		try {
			JSONObject params = new JSONObject();
			params.put("name", "vibrate");
			JSONObject result = mService.request(sSrvName, "getExtSensorVal", params);
			return result.getString("val");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get vibrate failed");
		return null;
	}
	public String getSmokeSensation() {
		try {
			JSONObject params = new JSONObject();
			params.put("name", "smoke_sensation");
			JSONObject result = mService.request(sSrvName, "getExtSensorVal", params);
			return result.getString("val");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get smoke sensation failed");
		return null;
	}
	public String getGateMagnetic() {
		try {
			JSONObject params = new JSONObject();
			params.put("name", "gate_magnetic");
			JSONObject result = mService.request(sSrvName, "getExtSensorVal", params);
			return result.getString("val");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LamyException e) {
			e.printStackTrace();
		}
		LamyLog.e(TAG, "get gate magnetic failed");
		return null;
	}

	/**
	 * Empty entry point; running the class does nothing.
	 */
	public static void main(String[] args) {
	}
}
