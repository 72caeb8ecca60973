/*
 * Exercises the Misc singleton's GPIO level and direction, sensor readings, shell commands and a
 * token-checked session, all through the instance from Misc.getMisc().
 */
package android.lamy.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import lamy.stubs.LamyDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    private final Misc mMisc = Misc.getMisc();

    @Test
    public void gpioLevelAndConfig() {
        assertTrue(mMisc.setGPIOLevel(3, 1));
        assertEquals(1, mMisc.getGPIOLevel(3));
        // A pin that was never set reads as level 0.
        assertEquals(0, mMisc.getGPIOLevel(4));

        GPIOConf out = new GPIOConf();
        out.direction = 1;
        assertTrue(mMisc.setGPIOConfig(3, out));
        assertEquals(1, mMisc.getGPIOConfig(3).direction);
        // A pin that was never configured reads as direction 0.
        assertEquals(0, mMisc.getGPIOConfig(4).direction);
        // A null configuration is refused with false.
        assertFalse(mMisc.setGPIOConfig(3, null));
    }

    @Test
    public void sensorReadings() {
        LamyDevice.get().setSensor("temperature", "31.5");
        assertEquals("31.5", mMisc.getTemperature());
        // Only temperature is set in this test; the other readings are the values expected when
        // nothing has been set for them.
        assertEquals("40", mMisc.getHumidity());
        assertEquals("0", mMisc.getWaterImmersion());
        assertEquals("0", mMisc.getVibrate());
        assertEquals("0", mMisc.getSmokeSensation());
        assertEquals("1", mMisc.getGateMagnetic());
    }

    @Test
    public void runShell() {
        Misc.Cmd cmd = new Misc.Cmd();
        cmd.req = "echo hello; echo world";
        assertTrue(mMisc.runShell(cmd));
        // rsp collects the command's output with a newline after each line, and the call returns
        // true when the exit status is 0.
        assertEquals("hello\nworld\n", cmd.rsp);

        cmd.req = "echo broken >&2; exit 3";
        // A non-zero exit status gives false, and text written to stderr still ends up in rsp.
        assertFalse(mMisc.runShell(cmd));
        assertEquals("broken\n", cmd.rsp);
    }

    @Test
    public void svshSession() {
        assertNull(mMisc.svshGetURL());
        assertTrue(mMisc.svshOpen(7));
        String url = mMisc.svshGetURL();
        assertTrue(url, url.contains("/session/7?token="));
        // The token is everything after "token=" in the URL. Appending a digit makes it wrong, so
        // only the exact token verifies, and only while the session is open.
        String token = url.substring(url.indexOf("token=") + "token=".length());
        assertEquals(0, mMisc.svshVerify(token + "0"));
        assertEquals(1, mMisc.svshVerify(token));
        mMisc.svshClose();
        assertNull(mMisc.svshGetURL());
        assertEquals(0, mMisc.svshVerify(token));
    }
}
