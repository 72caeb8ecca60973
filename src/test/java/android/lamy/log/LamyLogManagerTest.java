/*
 * Checks, under Robolectric, that LamyLogManager stores log entries and reads them back in the
 * order they were made, both all together and filtered by category. A LogProviderStandIn is
 * registered for the authority "DHLogs" before each test, and the test's makeLog and findLogs
 * calls rely on a provider being there.
 */
package android.lamy.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import lamy.stubs.LogProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LamyLogManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void registerProvider() {
        Robolectric.setupContentProvider(LogProviderStandIn.class, "DHLogs");
    }

    @Test
    public void logsAreMadeAndFound() {
        // The reboot entry is made with an empty user and with no IP argument; the assertions
        // below expect it read back with user "System" and IP "local".
        LamyLogManager.makeLog(mContext, "", LamyLogDictionary.SYSTEM_REBOOT, LamyLogDictionary.Type.CATEGORY_SYSTEM);
        LamyLogManager.makeLog(mContext, "admin", LamyLogDictionary.USER_LOGIN, "10.0.0.8",
                LamyLogDictionary.Type.CATEGORY_USER);
        LamyLogManager.makeLog(mContext, "admin", LamyLogDictionary.USER_LOGOUT, "",
                LamyLogDictionary.Type.CATEGORY_USER);

        // Entries come back in the order they were made: index 0 is the reboot, 1 the login and 2
        // the logout.
        List<LamyLogBean> logs = LamyLogManager.findLogs(mContext);
        assertEquals(3, logs.size());
        LamyLogBean reboot = logs.get(0);
        assertEquals("System", reboot.getUser());
        assertEquals(LamyLogDictionary.SYSTEM_REBOOT, reboot.getContent());
        assertEquals("local", reboot.getIp());
        assertEquals(LamyLogDictionary.Type.CATEGORY_SYSTEM, reboot.getCategory_id());
        assertTrue(reboot.getRecord_time(), reboot.getRecord_time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("10.0.0.8", logs.get(1).getIp());
        // An empty IP string passed to makeLog reads back as "local", the same as the overload
        // that takes no IP.
        assertEquals("local", logs.get(2).getIp());

        // Filtering keeps the order, so the logout is the second of the two user entries; a
        // category with no entries gives an empty list rather than null.
        List<LamyLogBean> user = LamyLogManager.findLogsByCategory(mContext, LamyLogDictionary.Type.CATEGORY_USER);
        assertEquals(2, user.size());
        assertEquals(LamyLogDictionary.USER_LOGOUT, user.get(1).getContent());
        assertTrue(LamyLogManager.findLogsByCategory(mContext, LamyLogDictionary.Type.CATEGORY_SECURITY).isEmpty());

        // A null context gives null, not an empty list or an exception.
        assertNull(LamyLogManager.findLogs(null));
    }
}
