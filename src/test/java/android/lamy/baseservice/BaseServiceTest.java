/*
 * Checks how BaseService turns backend replies into results or LamyException codes. Each test
 * binds its own IService, either FakeService or a proxy that returns one fixed reply, to the
 * shared instance from getService(). The @After hook rebinds NativeService so that tests do not
 * see each other's backend.
 */
package android.lamy.baseservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.lamy.baseservice.exception.ErrorCode;
import android.lamy.baseservice.exception.LamyException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {
    private final BaseService mService = BaseService.getService();

    @After
    public void unbind() {
        mService.bindService(new NativeService());
    }

    /**
     * Returns the code of the LamyException the request throws. The final return 0 only satisfies
     * the compiler, because fail throws AssertionError first.
     */
    private static int codeOf(BaseService service, String srv, String method, JSONObject params) {
        try {
            service.request(srv, method, params);
        } catch (LamyException e) {
            return e.code();
        }
        fail(method + " did not throw");
        return 0;
    }

    @Test
    public void fakeServiceAnswersAndReportsErrors() throws Exception {
        mService.bindService(new FakeService());
        assertEquals(1, mService.display_request("getScreenNum", null).getInt("num"));

        JSONObject shot = new JSONObject().put("index", 0).put("path", "data").put("name", "2.png");
        assertEquals(ErrorCode.ERROR_INVALID_PARAM.code(), codeOf(mService, "display", "takeScreenShot", shot));
        // An unknown service name gives ERROR_UNSUPPORT_API, even though the display service
        // answered getScreenNum above.
        assertEquals(ErrorCode.ERROR_UNSUPPORT_API.code(), codeOf(mService, "audio", "getScreenNum", null));

        // names and values built at runtime, as when read from a configuration
        String time = String.format("2017-07-07 %02d:30:30", 12);
        // new String yields a distinct object with the same text, so the service name has to be
        // matched by equals and not by ==.
        mService.request(new String("system"), "setTimmingPoweron", new JSONObject().put("time", time).put("enable", true));
    }

    /** A backend answering every request with one fixed reply. */
    private static IService replying(JSONObject reply) {
        // The proxy returns the same reply for every IService method, whatever the arguments.
        return (IService) java.lang.reflect.Proxy.newProxyInstance(IService.class.getClassLoader(),
                new Class<?>[] {IService.class}, (proxy, m, args) -> reply);
    }

    @Test
    public void badRepliesBecomeErrors() throws Exception {
        mService.bindService(replying(null));
        // A null reply becomes ERROR_INVALID_PARAM.
        assertEquals(ErrorCode.ERROR_INVALID_PARAM.code(), codeOf(mService, "system", "getApiVersion", null));

        mService.bindService(replying(new JSONObject().put("params", new JSONObject())));
        // A reply with "params" but no "result" key becomes ERROR_INVALID_JSON. So does a reply
        // whose "result" is false and that carries no "params".
        assertEquals(ErrorCode.ERROR_INVALID_JSON.code(), codeOf(mService, "misc", "getGpioLevel", null));

        mService.bindService(replying(new JSONObject().put("result", false)));
        assertEquals(ErrorCode.ERROR_INVALID_JSON.code(), codeOf(mService, "net", "getWifiMacAddress", null));
    }
}
