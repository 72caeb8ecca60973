/*
 * Holds five integer picture settings and converts them to and from the flat JSON object that
 * Screen sends and receives under "screenparams". importFromJson and exportToJson return null
 * rather than throw, and isSame compares two instances field by field.
 */
package android.lamy.display.screen;

import android.lamy.utils.LamyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new instance has every field set to 0.
 */
public class ScreenParameter {
    public int brightness = 0;
    public int contrast = 0;
    public int sharpness = 0;
    public int saturation = 0;
    public int hue = 0;

    /**
     * All five keys are checked before any value is read, so a partly filled object is never
     * returned; isNull is true both for an absent key and for an explicit JSON null.
     */
    public static ScreenParameter importFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        
        if (json.isNull("brightness")) {
            LamyLog.e("ScreenParameter", "item 'brightness' is not present in screenparams json");
            return null;
        }
        
        if (json.isNull("contrast")) {
            LamyLog.e("ScreenParameter", "item 'contrast' is not present in screenparams json");
            return null;
        }

        if (json.isNull("sharpness")) {
            LamyLog.e("ScreenParameter", "item 'sharpness' is not present in screenparams json");
            return null;
        }
        
        if (json.isNull("saturation")) {
            LamyLog.e("ScreenParameter", "item 'saturation' is not present in screenparams json");
            return null;
        }
        
        if (json.isNull("hue")) {
            LamyLog.e("ScreenParameter", "item 'hue' is not present in screenparams json");
            return null;
        }
        
        // getInt can still throw, e.g. for a non-numeric string value, and that failure is turned
        // into null.
        try {
            ScreenParameter scp = new ScreenParameter();
            scp.brightness = json.getInt("brightness");
            scp.contrast = json.getInt("contrast");
            scp.sharpness = json.getInt("sharpness");
            scp.saturation = json.getInt("saturation");
            scp.hue = json.getInt("hue");
            return scp;
        } catch (JSONException e) {
            LamyLog.e("ScreenParameter", "parse ScreenParameter json failed", e);
            return null;
        }
    }

    /**
     * Null input gives null, which Screen.setParameter treats as an invalid parameter.
     */
    public static JSONObject exportToJson(ScreenParameter p) {
        if (p == null) {
            return null;
        }
        
        try {
            JSONObject json = new JSONObject();
            json.put("brightness", p.brightness);
            json.put("contrast", p.contrast);
            json.put("sharpness", p.sharpness);
            json.put("saturation", p.saturation);
            json.put("hue", p.hue);
            
            return json;
        } catch (JSONException e) {
            LamyLog.e("ScreenParameter", "ScreenParameter exportToJson failed", e);
            return null;
        }
   }

    /**
     * Two nulls count as the same, a null against a non-null is different, and otherwise all five
     * fields must be equal.
     */
    public static boolean isSame(ScreenParameter p1, ScreenParameter p2) {
        if (p1 == null && p2 == null) {
            return true;
        }
        
        if ((p1 == null && p2 != null) || (p1 != null && p2 == null)) {
            return false;
        }

        return (p1.brightness == p2.brightness) &&
                (p1.contrast == p2.contrast) &&
                (p1.sharpness == p2.sharpness) &&
                (p1.saturation == p2.saturation) &&
                (p1.hue == p2.hue);
    }
}
