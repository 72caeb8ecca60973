/*
 * Gives access to numbered screens by sending JSON requests to the "display" service and turning
 * its replies into Java values. getScreen hands out one cached Screen per index after checking the
 * index against getCount, and each instance then tags every request with that index under the
 * "index" key. Every request method builds a params object, calls mService.request with an
 * operation name, and reads at most one key from the reply. Any JSONException or LamyException is
 * printed, logged and turned into a sentinel result instead of being thrown. main runs the methods
 * in sequence as a self-check against a connected service.
 */
package android.lamy.display.screen;

import android.lamy.baseservice.BaseService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Screen {
    private static final String TAG = "LamyScreen";

    /**
     * Result of getBackLightState; UNKNOW comes from a failed request or a reply without a
     * readable "on" value, not from the service itself.
     */
    public enum BackLightState {
        ON,
        OFF,
        UNKNOW
    }

    /**
     * Cache of Screen objects keyed by screen index, filled lazily by getScreen; entries are never
     * removed, so repeated calls with the same index return the same instance. Access is guarded
     * by synchronizing on this map.
     */
    private static HashMap<Integer, Screen> mScreenContainer = new HashMap<Integer, Screen>();

    /**
     * Screen index sent as "index" with every per-screen request; fixed at construction.
     */
    private int mScreenId = 0;
    /**
     * Shared by all Screen instances and obtained once, when the class is initialized.
     */
    private static BaseService mService = BaseService.getService();
    /**
     * Service name passed as the first argument of every request.
     */
    private static final String sSrvName = "display";

    public static Screen getScreen(int screen_id) {
        // getCount makes a service request on every call and returns -1 on failure; then any index
        // of 0 or more fails the upper check, so a lost service makes getScreen return null.
        // Example: with a count of 1, id 1 is rejected and id 0 passes.
        if (screen_id < 0 || screen_id >= getCount()) {
            LamyLog.e(TAG, "invalid screen id: " + screen_id);
            return null;
        }
        
        // The check-then-put runs under the lock so that two threads asking for the same new index
        // get one shared instance.
        synchronized(mScreenContainer) {
            if (!mScreenContainer.containsKey(screen_id)) {
                mScreenContainer.put(screen_id, new Screen(screen_id));
            }
            return mScreenContainer.get(screen_id);
        }
    }

    /**
     * Private so that instances come only from getScreen and its cache.
     */
    private Screen(int index) {
        mScreenId = index;
    }

    /**
     * Sends no index because the count is not per screen. -1 marks failure, which callers must
     * tell apart from a real count of 0.
     */
    public static int getCount() {
        try {
            JSONObject reply = mService.request(sSrvName, "getScreenNum", null);
            return reply.getInt("num");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get screen count failed");
        return -1;
    }

    public ScreenRotation getRotation() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            JSONObject reply = mService.request(sSrvName, "getRotation", params);

            int degree = reply.getInt("rotation");
            // Only these four exact values map to a rotation; anything else, e.g. 45, is logged
            // and yields D_Unknow, the same value used for request failures.
            switch (degree) {
            case 0:
                return ScreenRotation.D_0;
            case 90:
                return ScreenRotation.D_90;
            case 180:
                return ScreenRotation.D_180;
            case 270:
                return ScreenRotation.D_270;
            default:
                LamyLog.e(TAG, "invalid rotation degree:" + degree);
                return ScreenRotation.D_Unknow;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "getRotation failed");
        return ScreenRotation.D_Unknow;
    }

    public boolean setRotation(ScreenRotation rotationDegree) {
        // D_Unknow is refused without contacting the service, since it is the value getRotation
        // returns on failure and names no rotation.
        if (rotationDegree == ScreenRotation.D_Unknow) {
            LamyLog.e(TAG, "invalid rotation gived when setRotation");
            return false;
        }
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            params.put("rotation", rotationDegree.degree());
            // The reply is ignored; success means only that request returned without throwing.
            mService.request(sSrvName, "setRotation", params);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "setRotation as " + rotationDegree + " failed");
        return false;
    }

    public boolean takeShot(String path) {
        try {
            // The service takes the directory and the file name separately; for "data/1.png" these
            // are "data" and "1.png". getParent() returns null when the path has no directory
            // part, such as "1.png".
            File file = new File(path);
            JSONObject params = new JSONObject();
            params.put("index", mScreenId);
            params.put("path", file.getParent());
            params.put("name", file.getName());
            LamyLog.d(TAG, "take screen shot path is " + file.getParent());
            mService.request(sSrvName, "takeScreenShot", params);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "takeShot of " + path + " failed");
        return false;
    }

    /**
     * turnOnBackLight and turnOffBackLight send the same setBackLight operation and differ only in
     * the "on" flag.
     */
    public boolean turnOnBackLight() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            params.put("on", true);
            mService.request(sSrvName, "setBackLight", params);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "turnOnBackLight failed");
        return false;
    }

    public boolean turnOffBackLight() {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mScreenId);
            params.put("on", false);
            mService.request(sSrvName, "setBackLight", params);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "turnOffBackLight failed");
        return false;
    }

    public boolean isBackLightOn() {
        // Both OFF and UNKNOW give false, so a failed query cannot be told apart from an off
        // backlight here; getBackLightState keeps the two apart.
        return getBackLightState() == BackLightState.ON;
    }

    public BackLightState getBackLightState() {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mScreenId);
            JSONObject reply = mService.request(sSrvName, "getBackLightState", params);

            // getBoolean throws if "on" is missing or not a boolean, which leads to UNKNOW below.
            return reply.getBoolean("on") ? BackLightState.ON : BackLightState.OFF;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get backlight state failed");
        return BackLightState.UNKNOW;
    }

    /**
     * Returns -1 when the request or the "brightness" lookup fails.
     */
    public int getBackLightBrightness() {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mScreenId);
            JSONObject reply = mService.request(sSrvName, "getBackLightBrightness", params);

            return reply.getInt("brightness");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get backlight brightness failed");
        return -1;
    }

    /**
     * The value is sent unchecked; no range is enforced on this side.
     */
    public boolean setBackLightBrightness(int brightness) {
        try {
            JSONObject params = new JSONObject();
            params.put("index", mScreenId);
            params.put("brightness", brightness);
            mService.request(sSrvName, "setBackLightBrightness", params);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "set backlight brightness to " + brightness + " failed");
        return false;
    }

    /**
     * Returns 0 on failure, so a zero width signals an error rather than a size.
     */
    public int getWidth() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            JSONObject reply = mService.request(sSrvName, "getWidth", params);

            return reply.getInt("width");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get screen width failed");
        return 0;
    }

    public int getHeight() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            // The operation name and reply key are "gethight" and "hight", spelled unlike
            // getWidth's; changing either changes what is asked of the service and what is read
            // back.
            JSONObject reply = mService.request(sSrvName, "gethight", params);

            return reply.getInt("hight");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get screen height failed");
        return 0;
    }

    public ScreenParameter getParameter() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            JSONObject reply = mService.request(sSrvName, "getScreenParameters", params);

            // Null comes back both when the request fails and when importFromJson rejects the
            // nested object, e.g. one with no "hue" entry.
            return ScreenParameter.importFromJson(reply.getJSONObject("screenparams"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get screen parameter failed");
        return null;
    }

    public boolean setParameter(ScreenParameter param) {
        // Converted before any request so that a null param is rejected locally with false.
        JSONObject screenparams = ScreenParameter.exportToJson(param);
        if (screenparams == null) {
            LamyLog.e(TAG, "invalid screen parameter:" + param);
            LamyLog.e(TAG, "set screen parameter failed");
            return false;
        }
        
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            params.put("screenparams", screenparams);
            mService.request(sSrvName, "setScreenParameters", params);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "set screen parameter failed");
        return false;
    }

    /**
     * The raw integer from the service is returned as is; -1 marks failure.
     */
    public int getType() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            JSONObject reply = mService.request(sSrvName, "getType", params);

            return reply.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get screen type failed");
        return -1;
    }

    /**
     * Reads "version" from the getFwVersion reply; -1 marks failure.
     */
    public int getFirmwareVersion() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", mScreenId);
            JSONObject reply = mService.request(sSrvName, "getFwVersion", params);

            return reply.getInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LamyException e) {
            e.printStackTrace();
        }

        LamyLog.e(TAG, "get screen firmware version failed");
        return -1;
    }

    /**
     * The assert statements, including the calls inside them, run only when the JVM has assertions
     * enabled; without that, only getScreen(0) and the parameter setup run before "test pass" is
     * printed.
     */
    public static void main(String[] args) {
        assert(getCount() == 1);
        assert(getScreen(1) == null);

        Screen s = getScreen(0);
        if (s == null) {
            return;
        }

        assert(s.getFirmwareVersion() == 7756);
        assert(s.getType() == 1);
        assert(s.getWidth() == 1920);
        assert(s.getHeight() == 1080);

        // Later checks depend on earlier calls: getRotation must follow setRotation, and
        // getParameter must follow setParameter, for the comparisons to hold.
        assert(s.takeShot("data/1.png"));

        assert(s.setRotation(ScreenRotation.D_180));
        assert(s.getRotation() == ScreenRotation.D_180);

        ScreenParameter param = new ScreenParameter();
        param.brightness = 50;
        param.contrast = 49;
        param.saturation = 48;
        param.hue = 47;
        param.sharpness = 46;
        
        assert(s.setParameter(param));
        assert(ScreenParameter.isSame(s.getParameter(), param));

        // The && makes isBackLightOn run only after the backlight call reported success.
        assert(s.turnOnBackLight() && s.isBackLightOn());
        assert(s.turnOffBackLight() && !s.isBackLightOn());

        System.out.println("test pass");
    }
}
