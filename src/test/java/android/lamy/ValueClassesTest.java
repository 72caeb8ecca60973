/*
 * Checks that the value classes survive their own serialisation. StatusLightSettings and
 * ScreenParameter must round-trip through exportToJson and importFromJson, return null when any
 * key is removed, and treat null as unequal. FingerPrintFeatureInfo must round-trip through a
 * Parcel, keeping null apart from an empty array.
 */
package android.lamy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.lamy.display.light.StatusLightSettings;
import android.lamy.display.screen.ScreenParameter;
import android.lamy.fingerprint.FingerPrintFeatureInfo;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueClassesTest {
    @Test
    public void statusLightSettingsRoundTripAndRefuseMissingKeys() throws Exception {
        StatusLightSettings s = new StatusLightSettings();
        s.on = true;
        s.color = 0xff00ff;
        s.brightness = 70;
        s.blinkEnable = true;
        s.blinkontime = 20;
        s.blinkofftime = 30;
        JSONObject json = StatusLightSettings.exportToJson(s);
        assertTrue(StatusLightSettings.isSame(s, StatusLightSettings.importFromJson(json)));
        // 0xff00ff00 is 4278255360, above Integer.MAX_VALUE (2147483647). This line only compiles
        // if color is a long or wider, and the round trip must keep all 32 bits.
        s.color = 0xff00ff00L; // alpha byte set: above the int range
        assertTrue(StatusLightSettings.isSame(s, StatusLightSettings.importFromJson(StatusLightSettings.exportToJson(s))));

        // The blink times sit in a nested "blink" object, and losing one nested key is enough for
        // import to refuse the whole object.
        json.getJSONObject("blink").remove("offtime");
        assertNull(StatusLightSettings.importFromJson(json));
        // An object holding only "on" lacks every other key, so import returns null.
        assertNull(StatusLightSettings.importFromJson(new JSONObject().put("on", true)));
        assertFalse(StatusLightSettings.isSame(s, null));
        assertNull(StatusLightSettings.exportToJson(null));
    }

    @Test
    public void screenParameterRoundTripAndRefuseMissingKeys() {
        ScreenParameter p = new ScreenParameter();
        p.brightness = 1;
        p.contrast = 2;
        p.sharpness = 3;
        p.saturation = 4;
        p.hue = 5;
        JSONObject json = ScreenParameter.exportToJson(p);
        assertTrue(ScreenParameter.isSame(p, ScreenParameter.importFromJson(json)));

        json.remove("hue");
        assertNull(ScreenParameter.importFromJson(json));
        assertFalse(ScreenParameter.isSame(null, p));
    }

    private static FingerPrintFeatureInfo parcelled(byte[] feature, int index) {
        FingerPrintFeatureInfo info = new FingerPrintFeatureInfo();
        info.feature = feature;
        info.index = index;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what writeToParcel wrote. Without
        // it, reading would begin after the written data.
        parcel.setDataPosition(0);
        FingerPrintFeatureInfo back = FingerPrintFeatureInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void fingerPrintFeatureInfoSurvivesAParcel() {
        FingerPrintFeatureInfo back = parcelled(new byte[] {1, 2, 3}, 7);
        assertArrayEquals(new byte[] {1, 2, 3}, back.feature);
        assertEquals(7, back.index);

        // A null feature comes back null, and an empty array comes back as a zero-length array, so
        // the parcel form keeps the two cases apart.
        assertNull(parcelled(null, 2).feature);
        assertEquals(0, parcelled(new byte[0], 3).feature.length);
    }
}
