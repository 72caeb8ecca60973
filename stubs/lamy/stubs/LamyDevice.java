/*
 * Stand-in for the device behind the native library lamybase_jni: its screen, lights, MACs,
 * GPIO, sensors, watchdog, NFC reader and fingerprint reader, as state in memory. Facts and
 * starting values come from device.json beside this file. ShadowNativeService answers the
 * library's native calls from it; the host part (a test, the example) presents cards, fingers
 * and sensor readings through it. A new test gets a new device.
 */
package lamy.stubs;

import android.lamy.baseservice.exception.ErrorCode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class LamyDevice {
    /* NFC status codes */
    public static final int NFC_NO_CARD = 1;
    public static final int NFC_AUTH_FAILED = 2;
    public static final int NFC_NOT_AUTHED = 3;
    public static final int NFC_BAD_BLOCK = 4;

    private static Object sOwner;
    private static LamyDevice sDevice;

    private final JSONObject mProfile;
    /* service -> (name#index -> params) */
    private final Map<String, Map<String, JSONObject>> mState = new HashMap<>();
    private int mWatchdogFeeds = 0;
    private final Map<Integer, Card> mCards = new HashMap<>();
    public final FingerprintModule fingerprint = new FingerprintModule();

    /** The device of the running test; a new test gets a new one. */
    public static synchronized LamyDevice get() {
        Object owner = RuntimeEnvironment.getApplication();
        if (sDevice == null || sOwner != owner) {
            sDevice = new LamyDevice();
            sOwner = owner;
        }
        return sDevice;
    }

    private LamyDevice() {
        try (InputStream in = LamyDevice.class.getResourceAsStream("device.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            mProfile = new JSONObject(out.toString(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("device.json unreadable", e);
        }
    }

    /*------------------- JSON requests -------------------*/

    /** Answers one request {"method","params"} of a service with {"result",...}. */
    public synchronized String invoke(String service, String request) {
        try {
            JSONObject req = new JSONObject(request);
            String method = req.getString("method");
            JSONObject params = req.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            JSONObject reply = answer(service, method, params);
            if (reply == null) {
                return error(ErrorCode.ERROR_UNSUPPORT_API.code());
            }
            return new JSONObject().put("result", true).put("params", reply).toString();
        } catch (JSONException e) {
            // a param the method needs is missing or of the wrong type
            return error(ErrorCode.ERROR_INVALID_PARAM.code());
        }
    }

    private static String error(int code) {
        return "{\"result\":false,\"errorCode\":" + code + "}";
    }

    /** The reply's params, or null for a method the device does not have. */
    private JSONObject answer(String service, String method, JSONObject params) throws JSONException {
        JSONObject profile = mProfile.getJSONObject(service);
        JSONObject facts = profile.optJSONObject("facts");
        JSONObject defaults = profile.optJSONObject("state");
        int index = params.optInt("index", 0);

        if (facts != null && facts.optJSONObject(method) != null) {
            return new JSONObject(facts.getJSONObject(method).toString());
        }
        switch (service + "." + method) {
            case "system.getSystemInfo":
                JSONObject info = new JSONObject();
                info.put("androidVersion", facts.getString("androidVersion"));
                info.put("serialNum", state(service, "SerialNum", 0, defaults).getString("sn"));
                return new JSONObject().put("info", info);
            case "system.feedWatchdog":
                mWatchdogFeeds++;
                return new JSONObject();
            case "misc.getExtSensorVal":
                String name = params.getString("name");
                return new JSONObject().put("val", profile.getJSONObject("sensors").getString(name));
            case "display.takeScreenShot":
                takeScreenShot(new File(params.getString("path")), params.getString("name"));
                return new JSONObject();
            default:
                break;
        }
        if (defaults == null || method.length() < 4) {
            return null;
        }
        String name = method.substring(3);
        if (method.startsWith("get")) {
            if (!defaults.has(name) && name.endsWith("State")) {
                name = name.substring(0, name.length() - "State".length());
            }
            return defaults.has(name) ? new JSONObject(state(service, name, index, defaults).toString()) : null;
        }
        if (method.startsWith("set") && defaults.has(name)) {
            // keeps exactly the keys the starting value has; each of them must be sent
            JSONObject kept = new JSONObject();
            Iterator<String> keys = defaults.getJSONObject(name).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                kept.put(key, params.get(key));
            }
            states(service).put(name + "#" + index, kept);
            return new JSONObject();
        }
        return null;
    }

    /** Writes a plain placeholder picture of the screen's size. */
    private void takeScreenShot(File dir, String name) throws JSONException {
        if (!dir.isDirectory()) {
            throw new JSONException("not a directory: " + dir);
        }
        JSONObject facts = mProfile.getJSONObject("display").getJSONObject("facts");
        BufferedImage shot = new BufferedImage(facts.getJSONObject("getWidth").getInt("width"),
                facts.getJSONObject("gethight").getInt("hight"), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shot.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, shot.getWidth(), shot.getHeight());
        g.dispose();
        try {
            ImageIO.write(shot, "png", new File(dir, name));
        } catch (IOException e) {
            throw new JSONException("cannot write " + name + ": " + e);
        }
    }

    private Map<String, JSONObject> states(String service) {
        return mState.computeIfAbsent(service, s -> new HashMap<>());
    }

    private JSONObject state(String service, String name, int index, JSONObject defaults) throws JSONException {
        JSONObject value = states(service).get(name + "#" + index);
        return value != null ? value : defaults.getJSONObject(name);
    }

    /*------------------- host part -------------------*/

    /** Changes a sensor's reading, as the environment would. */
    public synchronized void setSensor(String name, String value) {
        try {
            mProfile.getJSONObject("misc").getJSONObject("sensors").put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean isWatchdogEnabled() {
        try {
            return state("system", "WatchdogEnable", 0,
                    mProfile.getJSONObject("system").getJSONObject("state")).getBoolean("enable");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int watchdogFeeds() {
        return mWatchdogFeeds;
    }

    /*------------------- NFC reader -------------------*/

    /** A card of 16 sectors of 4 blocks of 16 bytes; every sector key is six 0xFF bytes. */
    static class Card {
        final byte[] uid;
        final int type;
        final byte[][] blocks = new byte[64][16];
        final byte[][] keys = new byte[16][];
        final boolean[] authed = new boolean[16];

        Card(byte[] uid, int type) {
            this.uid = uid.clone();
            this.type = type;
            for (int i = 0; i < keys.length; i++) {
                keys[i] = new byte[] {-1, -1, -1, -1, -1, -1};
            }
        }
    }

    /** Puts a card on reader devNo. */
    public synchronized void presentCard(int devNo, byte[] uid, int cardType) {
        mCards.put(devNo, new Card(uid, cardType));
    }

    /** Takes the card off reader devNo. */
    public synchronized void removeCard(int devNo) {
        mCards.remove(devNo);
    }

    synchronized Card card(int devNo) {
        return mCards.get(devNo);
    }
}
