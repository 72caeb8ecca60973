/*
 * Checks the single screen reported by the display service: its fixed facts, the rotation and
 * backlight round trips, screenshots written to a file, and the picture parameters. Index 1 is
 * already out of range because getCount is 1.
 */
package android.lamy.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.lamy.display.screen.Screen;
import android.lamy.display.screen.ScreenParameter;
import android.lamy.display.screen.ScreenRotation;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    @Test
    public void screensAndTheirFacts() {
        assertEquals(1, Screen.getCount());
        assertNull(Screen.getScreen(1));
        Screen s = Screen.getScreen(0);
        assertEquals(1920, s.getWidth());
        assertEquals(1080, s.getHeight());
        assertEquals(1, s.getType());
        assertEquals(7756, s.getFirmwareVersion());
    }

    @Test
    public void rotationRoundTrip() {
        Screen s = Screen.getScreen(0);
        assertTrue(s.setRotation(ScreenRotation.D_270));
        assertSame(ScreenRotation.D_270, s.getRotation());
        // D_Unknow (-1 degrees) is refused, and the rotation stays at D_270.
        assertFalse(s.setRotation(ScreenRotation.D_Unknow));
        assertSame(ScreenRotation.D_270, s.getRotation());
    }

    @Test
    public void takeShotWritesTheFile() throws Exception {
        File dir = Files.createTempDirectory("shot").toFile();
        File shot = new File(dir, "1.png");
        // The shot must produce a non-empty file at the given path inside an existing directory.
        assertTrue(Screen.getScreen(0).takeShot(shot.getPath()));
        assertTrue(shot.length() > 0);
        // a bare name has no directory, and a file is no directory
        assertFalse(Screen.getScreen(0).takeShot("2.png"));
        assertFalse(Screen.getScreen(0).takeShot(new File(shot, "3.png").getPath()));
    }

    @Test
    public void backLight() {
        Screen s = Screen.getScreen(0);
        assertTrue(s.turnOffBackLight());
        assertSame(Screen.BackLightState.OFF, s.getBackLightState());
        assertFalse(s.isBackLightOn());
        assertTrue(s.turnOnBackLight());
        assertTrue(s.isBackLightOn());

        // Backlight brightness must read back exactly as set.
        assertTrue(s.setBackLightBrightness(33));
        assertEquals(33, s.getBackLightBrightness());
    }

    @Test
    public void parametersRoundTrip() {
        Screen s = Screen.getScreen(0);
        ScreenParameter p = new ScreenParameter();
        p.brightness = 10;
        p.contrast = 20;
        p.sharpness = 30;
        p.saturation = 40;
        p.hue = 50;
        assertTrue(s.setParameter(p));
        assertTrue(ScreenParameter.isSame(p, s.getParameter()));
        // A null parameter set is refused.
        assertFalse(s.setParameter(null));
    }
}
