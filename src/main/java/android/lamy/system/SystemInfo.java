/*
 * Turns the system service's info JSON into a SystemInfo. importFromJson returns null for a null
 * object, or when "androidVersion" or "serialNum" is absent or JSON null, and logs which key was
 * missing. Otherwise it copies both strings.
 */
package android.lamy.system;

import android.lamy.utils.LamyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The terminal's system information. The versions come from the system service's "info" reply,
 * the storage figures (in MiB) are measured by Magicbox.
 */
public class SystemInfo {
    public String androidVersion = null;
    /**
     * Filled from the JSON key "serialNum", not "serialNo".
     */
    public String serialNo = null;
    /**
     * importFromJson leaves both storage fields at 0, so a caller must set them.
     */
    public float internalStorageCap = 0;
    public float remainingInternalStorageCap = 0;

    public static SystemInfo importFromJson(JSONObject info) {
        if (info == null) {
            return null;
        }

        if (info.isNull("androidVersion")) {
            LamyLog.e("SystemInfo", "item 'androidVersion' is not present in systeminfo json");
            return null;
        }

        if (info.isNull("serialNum")) {
            LamyLog.e("SystemInfo", "item 'serialNum' is not present in systeminfo json");
            return null;
        }

        try {
            SystemInfo si = new SystemInfo();
            si.androidVersion = info.getString("androidVersion");
            si.serialNo = info.getString("serialNum");
            return si;
        } catch (JSONException e) {
            LamyLog.e("SystemInfo", "parse SystemInfo json failed", e);
            return null;
        }
    }
}
