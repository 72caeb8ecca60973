/*
 * Runs the white, infra and laser lights through one shared checker built from method references,
 * and the status light through its settings object. For each kind of light, getLight(10) returns
 * null.
 */
package android.lamy.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.lamy.display.light.InfraLight;
import android.lamy.display.light.LaserLight;
import android.lamy.display.light.StatusLight;
import android.lamy.display.light.StatusLightSettings;
import android.lamy.display.light.WhiteLight;

import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightsTest {
    /**
     * Expects brightness set while the light is off to be kept without turning it on, and reused
     * at the next turnOn. Changing brightness while on keeps the light on, and turnOff keeps the
     * last brightness.
     */
    private static void checkLight(IntPredicate setBrightness, IntSupplier brightness, BooleanSupplier isOn,
                                   BooleanSupplier turnOn, BooleanSupplier turnOff) {
        assertTrue(turnOff.getAsBoolean());
        assertTrue(setBrightness.test(40));
        assertFalse(isOn.getAsBoolean());
        assertEquals(40, brightness.getAsInt());

        assertTrue(turnOn.getAsBoolean());
        assertTrue(isOn.getAsBoolean());
        assertEquals(40, brightness.getAsInt());
        assertTrue(setBrightness.test(75));
        assertTrue(isOn.getAsBoolean());

        assertTrue(turnOff.getAsBoolean());
        assertFalse(isOn.getAsBoolean());
        assertEquals(75, brightness.getAsInt());
        assertTrue(turnOn.getAsBoolean());
        assertEquals(75, brightness.getAsInt());

        // 101 is refused and the brightness stays at 75, so the accepted range ends at or below
        // 100.
        assertFalse(setBrightness.test(101));
        assertEquals(75, brightness.getAsInt());
    }

    @Test
    public void whiteLight() {
        WhiteLight l = WhiteLight.getLight(0);
        checkLight(l::setBrightness, l::getBrightness, l::isOn, l::turnOn, l::turnOff);
        assertNull(WhiteLight.getLight(10));
    }

    @Test
    public void infraLight() {
        InfraLight l = InfraLight.getLight(0);
        checkLight(l::setBrightness, l::getBrightness, l::isOn, l::turnOn, l::turnOff);
        assertNull(InfraLight.getLight(10));
    }

    @Test
    public void laserLight() {
        LaserLight l = LaserLight.getLight(0);
        checkLight(l::setBrightness, l::getBrightness, l::isOn, l::turnOn, l::turnOff);
        assertNull(LaserLight.getLight(10));
    }

    @Test
    public void statusLight() {
        // Light 1 is used so that light 0 can be checked untouched at the end.
        StatusLight l = StatusLight.getLight(1);
        StatusLightSettings s = new StatusLightSettings();
        s.on = true;
        s.brightness = 30;
        s.blinkEnable = true;
        s.blinkontime = 5;
        s.blinkofftime = 6;
        assertTrue(l.setLightSettings(s));
        assertTrue(StatusLightSettings.isSame(s, l.getLightSettings()));

        assertTrue(l.setColor(0x00ff00));
        assertEquals(0x00ff00, l.getColor());
        assertTrue(l.setBrightness(80));
        assertEquals(80, l.getBrightness());

        // turnOff clears blinkEnable as well as on.
        assertTrue(l.turnOff());
        assertFalse(l.getLightSettings().on);
        assertFalse(l.getLightSettings().blinkEnable);

        // enableBlink switches the light on with the given on and off times, and keeps the colour
        // set earlier (0x00ff00).
        assertTrue(l.enableBlink(100, 200));
        StatusLightSettings blinking = l.getLightSettings();
        assertTrue(blinking.on && blinking.blinkEnable);
        assertEquals(100, blinking.blinkontime);
        assertEquals(200, blinking.blinkofftime);
        assertEquals(0x00ff00, blinking.color);
        // disableBlink stops blinking but leaves the light on.
        assertTrue(l.disableBlink());
        assertTrue(l.getLightSettings().on);
        assertFalse(l.getLightSettings().blinkEnable);

        // light 0 keeps its own settings
        assertFalse(StatusLight.getLight(0).getLightSettings().on);
        assertNull(StatusLight.getLight(10));
    }
}
